/*
 * Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterCore. Not the real library:
 * gives the process's SessionManager; like the real one it throws until Twitter.initialize ran.
 */
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static TwitterCore instance;

    private final SessionManager sessionManager = new SessionManager();

    private TwitterCore() {
    }

    public static synchronized TwitterCore getInstance() {
        if (!Twitter.isInitialized()) {
            throw new IllegalStateException("Twitter.initialize has not run");
        }
        if (instance == null) {
            instance = new TwitterCore();
        }
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
