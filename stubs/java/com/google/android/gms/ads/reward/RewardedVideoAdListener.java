/*
 * Stand-in for Google Mobile Ads' RewardedVideoAdListener. This is not the real Google Mobile
 * Ads SDK. The callbacks a rewarded video ad reports on the main looper.
 */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdClosed();

    void onRewarded(RewardItem rewardItem);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdFailedToLoad(int errorCode);
}
