/*
 * Stand-in for AppLovin's AppLovinInterstitialAd. This is not the real AppLovin SDK.
 * create returns an interstitial dialog. The dialog has no load call: it loads an ad when its
 * load listener is set and reports adReceived on the main looper. show() of a ready ad reports
 * adDisplayed then adHidden; the ad is then used up and, as the real dialog does, the dialog
 * loads the next one by itself and reports adReceived again. Without the SDK's key it loads
 * nothing and reports failedToReceiveAd(-1).
 */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;

public final class AppLovinInterstitialAd {

    private static final String TAG = "AppLovinStandIn";
    private static long nextAdId = 1;

    private AppLovinInterstitialAd() {
    }

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new Dialog(sdk);
    }

    private static final class Dialog implements AppLovinInterstitialAdDialog {
        private AppLovinAdDisplayListener displayListener;
        private AppLovinAdLoadListener loadListener;
        private AppLovinAd readyAd;
        private final AppLovinSdk sdk;

        Dialog(AppLovinSdk sdk) {
            this.sdk = sdk;
        }

        @Override public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
            displayListener = listener;
        }

        @Override public void setAdLoadListener(AppLovinAdLoadListener listener) {
            loadListener = listener;
            load();
        }

        @Override public boolean isAdReadyToDisplay() {
            return readyAd != null;
        }

        @Override public void show() {
            final AppLovinAd ad = readyAd;
            if (ad == null) {
                Log.w(TAG, "interstitial show() with no ad ready");
                return;
            }
            readyAd = null;
            Log.i(TAG, "interstitial show ad " + ad.getAdIdNumber());
            post(new Runnable() {
                @Override public void run() {
                    if (displayListener != null) {
                        displayListener.adDisplayed(ad);
                    }
                }
            });
            post(new Runnable() {
                @Override public void run() {
                    if (displayListener != null) {
                        displayListener.adHidden(ad);
                    }
                    load();
                }
            });
        }

        private void load() {
            post(new Runnable() {
                @Override public void run() {
                    if (sdk.getSdkKey().length() == 0) {
                        if (loadListener != null) {
                            loadListener.failedToReceiveAd(-1);
                        }
                        return;
                    }
                    AppLovinAd ad = new AppLovinAd(nextAdId++, "REGULAR");
                    readyAd = ad;
                    Log.i(TAG, "interstitial loaded ad " + ad.getAdIdNumber());
                    if (loadListener != null) {
                        loadListener.adReceived(ad);
                    }
                }
            });
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
