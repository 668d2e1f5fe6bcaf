/*
 * Stand-in for AppLovin's AppLovinAdLoadListener. This is not the real AppLovin SDK.
 * Told when an ad has loaded, or the error code when it could not.
 */
package com.applovin.sdk;

public interface AppLovinAdLoadListener {

    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
