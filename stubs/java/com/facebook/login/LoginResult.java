/*
 * Stand-in for the Facebook SDK's com.facebook.login.LoginResult. Not the real SDK: what a login
 * hands its callback, the permissions that login just granted.
 */
package com.facebook.login;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LoginResult {
    private final Set<String> recentlyGrantedPermissions;

    LoginResult(Set<String> recentlyGrantedPermissions) {
        this.recentlyGrantedPermissions = Collections.unmodifiableSet(new HashSet<String>(recentlyGrantedPermissions));
    }

    public Set<String> getRecentlyGrantedPermissions() {
        return recentlyGrantedPermissions;
    }
}
