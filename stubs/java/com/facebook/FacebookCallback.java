/*
 * Stand-in for the Facebook SDK's com.facebook.FacebookCallback. Not the real SDK: the same
 * three-way callback that CallbackManager answers.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
