/*
 * Stand-in for Google Mobile Ads' InterstitialAd. This is not the real Google Mobile Ads SDK.
 * loadAd reports onAdLoaded on the main looper when an ad unit id is set, and
 * onAdFailedToLoad(1) (invalid request) when it is empty. show() of a loaded ad reports
 * onAdOpened then onAdClosed; the ad is then used up until loadAd is called again.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {

    private static final String TAG = "AdMobStandIn";
    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    private String adUnitId = "";
    private AdListener adListener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId == null ? "" : adUnitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.i(TAG, "interstitial loadAd unit=" + adUnitId + " " + request);
        final boolean configured = adUnitId.length() > 0;
        post(new Runnable() {
            @Override public void run() {
                if (configured) {
                    loaded = true;
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                } else if (adListener != null) {
                    adListener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            Log.w(TAG, "interstitial show() with no loaded ad, unit=" + adUnitId);
            return;
        }
        loaded = false;
        Log.i(TAG, "interstitial show unit=" + adUnitId);
        post(new Runnable() {
            @Override public void run() {
                if (adListener != null) {
                    adListener.onAdOpened();
                }
            }
        });
        post(new Runnable() {
            @Override public void run() {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
