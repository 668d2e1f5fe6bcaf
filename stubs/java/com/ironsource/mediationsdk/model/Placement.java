/*
 * Stand-in for ironSource's Placement. This is not the real ironSource mediation SDK.
 * The reward of a rewarded video placement; the stand-in's one placement gives 1 "reward".
 */
package com.ironsource.mediationsdk.model;

public class Placement {

    private final String rewardName;
    private final int rewardAmount;

    public Placement(String rewardName, int rewardAmount) {
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }
}
