/*
 * Stand-in for Twitter Kit's com.twitter.sdk.android.core.DefaultLogger. Not the real library:
 * it only keeps the log level (an android.util.Log priority) given to TwitterConfig.
 */
package com.twitter.sdk.android.core;

public class DefaultLogger {
    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public String toString() {
        return "DefaultLogger{logLevel=" + logLevel + "}";
    }
}
