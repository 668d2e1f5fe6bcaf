/*
 * Stand-in for AppLovin's AppLovinAdRewardListener. This is not the real AppLovin SDK.
 * The reward outcomes of an incentivized ad; the stand-in only ever reports userRewardVerified.
 */
package com.applovin.sdk;

import java.util.Map;

public interface AppLovinAdRewardListener {

    void userRewardVerified(AppLovinAd ad, Map<String, String> response);

    void userOverQuota(AppLovinAd ad, Map<String, String> response);

    void userRewardRejected(AppLovinAd ad, Map<String, String> response);

    void validationRequestFailed(AppLovinAd ad, int errorCode);

    void userDeclinedToViewAd(AppLovinAd ad);
}
