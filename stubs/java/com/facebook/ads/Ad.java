/*
 * Stand-in for Facebook Audience Network's Ad. This is not the real Audience Network SDK.
 * What every stand-in ad (AdView, InterstitialAd) hands to its listener.
 */
package com.facebook.ads;

public interface Ad {

    String getPlacementId();
}
