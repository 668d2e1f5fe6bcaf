/*
 * Stand-in for Facebook Audience Network's InterstitialAd. This is not the real Audience Network
 * SDK. loadAd reports onAdLoaded on the main looper when the placement id is set, and onError
 * (code 2001) when it is empty. show() of a loaded ad reports onInterstitialDisplayed then
 * onInterstitialDismissed; the ad is then used up until loadAd is called again.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {

    private static final String TAG = "AudienceNetworkStandIn";

    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded = false;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId == null ? "" : placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        adListener = listener;
    }

    public void loadAd() {
        Log.i(TAG, "interstitial loadAd placement=" + placementId);
        final boolean configured = placementId.length() > 0;
        post(new Runnable() {
            @Override public void run() {
                if (configured) {
                    loaded = true;
                    if (adListener != null) {
                        adListener.onAdLoaded(InterstitialAd.this);
                    }
                } else if (adListener != null) {
                    adListener.onError(InterstitialAd.this, AdError.EMPTY_PLACEMENT);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            Log.w(TAG, "interstitial show() with no loaded ad, placement=" + placementId);
            return false;
        }
        loaded = false;
        Log.i(TAG, "interstitial show placement=" + placementId);
        post(new Runnable() {
            @Override public void run() {
                if (adListener != null) {
                    adListener.onInterstitialDisplayed(InterstitialAd.this);
                }
            }
        });
        post(new Runnable() {
            @Override public void run() {
                if (adListener != null) {
                    adListener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
        return true;
    }

    @Override public String getPlacementId() {
        return placementId;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
