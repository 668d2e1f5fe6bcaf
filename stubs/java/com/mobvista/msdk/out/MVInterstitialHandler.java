/*
 * Stand-in for Mobvista's MVInterstitialHandler. This is not the real Mobvista SDK.
 * Its unit id comes from the "unit_id" entry of the map it is made with. preload reports
 * onInterstitialLoadSuccess on the main looper when the SDK has been initialised and the unit id
 * is set, otherwise onInterstitialLoadFail. show() of a loaded ad reports
 * onInterstitialShowSuccess then onInterstitialClosed; the ad is then used up until preload.
 */
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;

public class MVInterstitialHandler {

    private final String unitId;
    private InterstitialListener listener;
    private boolean loaded = false;

    public MVInterstitialHandler(Context context, Map<String, Object> properties) {
        Object id = properties == null ? null : properties.get("unit_id");
        unitId = id == null ? "" : id.toString();
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        final String failure = !MobVistaSDKFactory.isInited() ? "SDK not initialised"
                : unitId.length() == 0 ? "unit id is empty" : null;
        Log.i(MobVistaSDKFactory.TAG, "interstitial preload unit=" + unitId + (failure == null ? "" : " fails: " + failure));
        post(new Runnable() {
            @Override public void run() {
                if (failure == null) {
                    loaded = true;
                    if (listener != null) {
                        listener.onInterstitialLoadSuccess();
                    }
                } else if (listener != null) {
                    listener.onInterstitialLoadFail(failure);
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            post(new Runnable() {
                @Override public void run() {
                    if (listener != null) {
                        listener.onInterstitialShowFail("no interstitial loaded");
                    }
                }
            });
            return;
        }
        loaded = false;
        Log.i(MobVistaSDKFactory.TAG, "interstitial show unit=" + unitId);
        post(new Runnable() {
            @Override public void run() {
                if (listener != null) {
                    listener.onInterstitialShowSuccess();
                }
            }
        });
        post(new Runnable() {
            @Override public void run() {
                if (listener != null) {
                    listener.onInterstitialClosed();
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
