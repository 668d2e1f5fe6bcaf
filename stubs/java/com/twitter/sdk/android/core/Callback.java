/*
 * Stand-in for Twitter Kit's com.twitter.sdk.android.core.Callback. Not the real library: the
 * success/failure callback that the stand-in TwitterAuthClient answers.
 */
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
