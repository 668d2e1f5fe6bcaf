/*
 * Stand-in for AppLovin's AppLovinInterstitialAdDialog. This is not the real AppLovin SDK.
 * The interstitial made by AppLovinInterstitialAd.create.
 */
package com.applovin.adview;

import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;

public interface AppLovinInterstitialAdDialog {

    void setAdDisplayListener(AppLovinAdDisplayListener listener);

    void setAdLoadListener(AppLovinAdLoadListener listener);

    boolean isAdReadyToDisplay();

    void show();
}
