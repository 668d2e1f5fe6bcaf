/*
 * Stand-in for AdColony's AdColonyReward. This is not the real AdColony SDK.
 * The reward of a rewarded zone: the stand-in names it after the zone id, amount 1.
 */
package com.adcolony.sdk;

public class AdColonyReward {

    private final String rewardName;
    private final int rewardAmount;
    private final boolean success;

    AdColonyReward(String rewardName, int rewardAmount, boolean success) {
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
        this.success = success;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public boolean success() {
        return success;
    }
}
