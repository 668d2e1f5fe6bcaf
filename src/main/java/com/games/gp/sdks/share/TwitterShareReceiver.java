/*
 * Turns each composer broadcast into one call on the static listener: the upload-success action
 * gives OnSuccess, any other action gives OnFailed, and nothing happens while no listener is set.
 */
package com.games.gp.sdks.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.OnShareResult;

/**
 * Receives the tweet composer's result broadcasts (registered in the manifest) and tells the
 * listener that TwitterShareManager.ShareTwitter set.
 */
public class TwitterShareReceiver extends BroadcastReceiver {
    public static final String UPLOAD_SUCCESS = "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS";

    /**
     * Public and static, and set from outside; nothing here clears it, so later broadcasts reach
     * the same listener.
     */
    public static OnShareResult mListener = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("TwitterShareReceiver:" + intent.getAction());
        if (mListener == null) {
            return;
        }
        if (UPLOAD_SUCCESS.equals(intent.getAction())) {
            mListener.OnSuccess();
        } else {
            mListener.OnFailed();
        }
    }
}
