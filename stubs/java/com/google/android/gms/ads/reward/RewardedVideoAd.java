/*
 * Stand-in for Google Mobile Ads' RewardedVideoAd. This is not the real Google Mobile Ads SDK.
 * The rewarded video ad that MobileAds.getRewardedVideoAdInstance returns (loads, readiness, show).
 */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest request);

    boolean isLoaded();

    void show();
}
