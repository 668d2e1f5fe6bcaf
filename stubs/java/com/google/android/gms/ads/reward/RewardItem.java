/*
 * Stand-in for Google Mobile Ads' RewardItem. This is not the real Google Mobile Ads SDK.
 * The reward handed to RewardedVideoAdListener.onRewarded; the project reads nothing from it.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
