/*
 * Stand-in for Mobvista's RewardVideoListener. This is not the real Mobvista SDK.
 * The callbacks MVRewardVideoHandler reports on the main looper.
 */
package com.mobvista.msdk.out;

public interface RewardVideoListener {

    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String message);

    void onShowFail(String message);

    void onVideoAdClicked(String unitId);

    void onAdShow();

    void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);
}
