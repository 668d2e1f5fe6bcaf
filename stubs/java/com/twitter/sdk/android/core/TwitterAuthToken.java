/*
 * Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterAuthToken. Not the real
 * library: an OAuth 1.0a token and secret. Like the real one it never expires.
 */
package com.twitter.sdk.android.core;

public class TwitterAuthToken {
    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

    public boolean isExpired() {
        return false;
    }
}
