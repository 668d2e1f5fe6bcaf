/*
 * Stand-in for Facebook Audience Network's AdListener. This is not the real Audience Network SDK.
 * The callbacks an ad reports on the main looper.
 */
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
