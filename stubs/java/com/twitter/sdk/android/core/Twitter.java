/*
 * Stand-in for Twitter Kit's com.twitter.sdk.android.core.Twitter. Not the real library:
 * initialize keeps the config for the process; TwitterCore refuses to work before it.
 */
package com.twitter.sdk.android.core;

import android.util.Log;

public class Twitter {
    private static TwitterConfig config;

    public static synchronized void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
        Log.d("Twitter", "initialized with " + twitterConfig.twitterAuthConfig + ", " + twitterConfig.logger);
    }

    static synchronized boolean isInitialized() {
        return config != null;
    }
}
