/*
 * Stand-in for Twitter Kit's com.twitter.sdk.android.core.SessionManager. Not the real library:
 * keeps the active session in memory for the process (nothing is stored on disk).
 */
package com.twitter.sdk.android.core;

public class SessionManager {
    private TwitterSession activeSession;

    SessionManager() {
    }

    public synchronized TwitterSession getActiveSession() {
        return activeSession;
    }

    public synchronized void setActiveSession(TwitterSession session) {
        this.activeSession = session;
    }
}
