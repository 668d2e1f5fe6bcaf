/*
 * Stand-in for Mobvista's InterstitialListener. This is not the real Mobvista SDK.
 * The callbacks MVInterstitialHandler reports on the main looper.
 */
package com.mobvista.msdk.out;

public interface InterstitialListener {

    void onInterstitialLoadSuccess();

    void onInterstitialLoadFail(String message);

    void onInterstitialShowSuccess();

    void onInterstitialShowFail(String message);

    void onInterstitialClosed();

    void onInterstitialAdClick();
}
