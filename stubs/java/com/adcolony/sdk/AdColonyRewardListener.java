/*
 * Stand-in for AdColony's AdColonyRewardListener. This is not the real AdColony SDK.
 * Receives the reward after an ad of a rewarded zone has been shown.
 */
package com.adcolony.sdk;

public interface AdColonyRewardListener {

    void onReward(AdColonyReward reward);
}
