/*
 * Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog. Not the real SDK: there
 * is no share screen, so every kind of content can be shown and show() logs the content and
 * reports success (a Sharer.Result), posted on the main looper, through the callback registered
 * on the CallbackManager under this dialog's request code.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public final class ShareDialog {
    private static final String TAG = "ShareDialog";

    private final Activity activity;
    private CallbackManager callbackManager;
    private int requestCode;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback,
                                 int requestCode) {
        this.callbackManager = callbackManager;
        this.requestCode = requestCode;
        callbackManager.registerCallback(requestCode, callback, new CallbackManager.ResultParser<Sharer.Result>() {
            @Override
            public Sharer.Result parse(Intent data) {
                return new Sharer.Result();
            }
        });
    }

    public void show(final ShareContent content) {
        Log.i(TAG, "share from " + activity.getPackageName() + ": " + content);
        final CallbackManager target = callbackManager;
        final int code = requestCode;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onActivityResult(code, Activity.RESULT_OK, new Intent());
                }
            }
        });
    }
}
