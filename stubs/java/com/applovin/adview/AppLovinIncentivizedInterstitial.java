/*
 * Stand-in for AppLovin's AppLovinIncentivizedInterstitial. This is not the real AppLovin SDK.
 * preload loads a rewarded video and reports adReceived on the main looper. show() of a loaded
 * video reports adDisplayed, videoPlaybackBegan, userRewardVerified (with an empty response map:
 * there is no reward server), videoPlaybackEnded(100, true) and adHidden. The video is then used
 * up until preload is called again. Without the SDK's key preload loads nothing and reports
 * failedToReceiveAd(-1).
 */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

public class AppLovinIncentivizedInterstitial {

    private static final String TAG = "AppLovinStandIn";
    private static long nextAdId = 1;

    private AppLovinAd readyAd;
    private final AppLovinSdk sdk;

    private AppLovinIncentivizedInterstitial(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial(AppLovinSdk.getInstance(context));
    }

    public void preload(final AppLovinAdLoadListener listener) {
        post(new Runnable() {
            @Override public void run() {
                if (sdk.getSdkKey().length() == 0) {
                    if (listener != null) {
                        listener.failedToReceiveAd(-1);
                    }
                    return;
                }
                AppLovinAd ad = new AppLovinAd(nextAdId++, "INCENTIVIZED");
                readyAd = ad;
                Log.i(TAG, "incentivized loaded ad " + ad.getAdIdNumber());
                if (listener != null) {
                    listener.adReceived(ad);
                }
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return readyAd != null;
    }

    /**
     * The context is ignored and no screen is shown, unlike AppLovin's SDK, which presents the
     * video full-screen through it; here the callbacks follow straight away on the main looper.
     */
    public void show(Context context, final AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener playbackListener,
                     final AppLovinAdDisplayListener displayListener) {
        final AppLovinAd ad = readyAd;
        if (ad == null) {
            Log.w(TAG, "incentivized show() with no ad loaded");
            return;
        }
        readyAd = null;
        Log.i(TAG, "incentivized show ad " + ad.getAdIdNumber());
        post(new Runnable() {
            @Override public void run() {
                if (displayListener != null) {
                    displayListener.adDisplayed(ad);
                }
                if (playbackListener != null) {
                    playbackListener.videoPlaybackBegan(ad);
                }
            }
        });
        post(new Runnable() {
            @Override public void run() {
                if (rewardListener != null) {
                    rewardListener.userRewardVerified(ad, new HashMap<String, String>());
                }
                if (playbackListener != null) {
                    playbackListener.videoPlaybackEnded(ad, 100, true);
                }
            }
        });
        post(new Runnable() {
            @Override public void run() {
                if (displayListener != null) {
                    displayListener.adHidden(ad);
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
