/*
 * Stand-in for Google Mobile Ads' AdListener. This is not the real Google Mobile Ads SDK.
 * An abstract class whose callbacks do nothing by default; the stand-in AdView and InterstitialAd
 * call them on the main looper.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
