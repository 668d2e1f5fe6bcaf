/*
 * Stand-in for Twitter Kit's com.twitter.sdk.android.core.Result. Not the real library: the data
 * a successful call hands its Callback.
 */
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
