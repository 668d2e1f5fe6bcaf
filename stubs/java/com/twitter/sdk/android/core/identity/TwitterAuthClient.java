/*
 * Stand-in for Twitter Kit's com.twitter.sdk.android.core.identity.TwitterAuthClient. Not the real
 * library: there is no login screen, so authorize opens a session for a new user with a fresh
 * (never expiring) token, makes it the active session and reports success, posted on the main
 * looper. Its login results would come back under getRequestCode(); onActivityResult has nothing
 * pending and only logs.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.Random;
import java.util.UUID;

public class TwitterAuthClient {
    private static final String TAG = "Twitter";
    private static final int REQUEST_CODE = 140;

    private final TwitterCore twitterCore;

    public TwitterAuthClient() {
        twitterCore = TwitterCore.getInstance();
    }

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                long userId = 1 + (new Random().nextLong() & Long.MAX_VALUE) % 1000000000000L;
                TwitterAuthToken token = new TwitterAuthToken(UUID.randomUUID().toString(),
                        UUID.randomUUID().toString());
                TwitterSession session = new TwitterSession(token, userId, "user" + userId);
                twitterCore.getSessionManager().setActiveSession(session);
                Log.d(TAG, "authorized user " + userId);
                callback.success(new Result<TwitterSession>(session));
            }
        });
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + ", " + resultCode + ", " + data
                + "): no authorization pending");
    }
}
