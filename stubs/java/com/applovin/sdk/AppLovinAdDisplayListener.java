/*
 * Stand-in for AppLovin's AppLovinAdDisplayListener. This is not the real AppLovin SDK.
 * Told when an ad is displayed and when it is hidden again.
 */
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {

    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
