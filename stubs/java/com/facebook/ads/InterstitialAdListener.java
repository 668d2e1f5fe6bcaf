/*
 * Stand-in for Facebook Audience Network's InterstitialAdListener. This is not the real Audience
 * Network SDK. AdListener plus the interstitial's displayed and dismissed callbacks.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
