/*
 * Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterAuthConfig. Not the real
 * library: holds the app's consumer key and secret (nothing here signs requests with them).
 */
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    @Override
    public String toString() {
        return "TwitterAuthConfig{consumerKey=" + consumerKey + "}";
    }
}
