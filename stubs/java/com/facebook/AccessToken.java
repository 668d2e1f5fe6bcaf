/*
 * Stand-in for the Facebook SDK's com.facebook.AccessToken. Not the real SDK: a token is a random
 * string with the permissions granted to it and an expiry time, and the current token lives in
 * memory for the process (LoginManager sets it when a login grants permissions).
 */
package com.facebook;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;
    private final Set<String> permissions;
    private final Date expires;

    public AccessToken(String token, Set<String> permissions, Date expires) {
        this.token = token;
        this.permissions = Collections.unmodifiableSet(new HashSet<String>(permissions));
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /** Replaces the current token; null logs out. */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public boolean isExpired() {
        return !new Date().before(expires);
    }

    @Override
    public String toString() {
        return "{AccessToken token:" + token + " permissions:" + permissions + " expires:" + expires + "}";
    }
}
