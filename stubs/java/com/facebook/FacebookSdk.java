/*
 * Stand-in for the Facebook SDK's com.facebook.FacebookSdk. Not the real SDK: initialising only
 * marks the SDK initialised and tells the callback, posted on the main looper.
 */
package com.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class FacebookSdk {
    private static boolean initialized = false;

    public interface InitializeCallback {
        void onInitialized();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void sdkInitialize(Context applicationContext) {
        sdkInitialize(applicationContext, 0, null);
    }

    public static void sdkInitialize(Context applicationContext, int callbackRequestCodeOffset,
                                     final InitializeCallback callback) {
        initialized = true;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onInitialized();
                }
            });
        }
    }
}
