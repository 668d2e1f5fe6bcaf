/*
 * Stand-in for Google Mobile Ads' MobileAds. This is not the real Google Mobile Ads SDK.
 * initialize records the app id. getRewardedVideoAdInstance returns one shared rewarded video
 * ad: loadAd reports onRewardedVideoAdLoaded on the main looper for a non-empty ad unit id and
 * onRewardedVideoAdFailedToLoad(1) (invalid request) for an empty one; show() of a loaded ad
 * reports opened, started, rewarded, closed, and the ad is used up until loaded again.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Hands out one shared rewarded video ad, created on the first getRewardedVideoAdInstance call.
 * Its loadAd marks it loaded in a posted callback, and show clears that flag at once, so a second
 * show before another load only logs a warning.
 */
public final class MobileAds {

    private static final String TAG = "AdMobStandIn";
    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    private static String applicationId = "";
    private static RewardedVideoAd rewardedVideoAd;

    private MobileAds() {
    }

    /**
     * Unlike the real SDK, which starts the ads library here, this stub only stores the id and
     * logs it.
     */
    public static void initialize(Context context, String applicationId) {
        MobileAds.applicationId = applicationId == null ? "" : applicationId;
        Log.i(TAG, "initialize appId=" + MobileAds.applicationId);
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new StandInRewardedVideoAd();
        }
        return rewardedVideoAd;
    }

    private static final class StandInRewardedVideoAd implements RewardedVideoAd {
        private RewardedVideoAdListener listener;
        private String adUnitId = "";
        private boolean loaded = false;

        @Override public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override public void loadAd(String adUnitId, AdRequest request) {
            this.adUnitId = adUnitId == null ? "" : adUnitId;
            Log.i(TAG, "rewarded loadAd unit=" + this.adUnitId + " appId=" + applicationId + " " + request);
            final boolean configured = this.adUnitId.length() > 0;
            post(new Runnable() {
                @Override public void run() {
                    if (configured) {
                        loaded = true;
                        if (listener != null) {
                            listener.onRewardedVideoAdLoaded();
                        }
                    } else if (listener != null) {
                        listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                    }
                }
            });
        }

        @Override public boolean isLoaded() {
            return loaded;
        }

        @Override public void show() {
            if (!loaded) {
                Log.w(TAG, "rewarded show() with no loaded ad, unit=" + adUnitId);
                return;
            }
            loaded = false;
            final String unit = adUnitId;
            Log.i(TAG, "rewarded show unit=" + unit);
            post(new Runnable() {
                @Override public void run() {
                    if (listener != null) {
                        listener.onRewardedVideoAdOpened();
                        listener.onRewardedVideoStarted();
                    }
                }
            });
            post(new Runnable() {
                @Override public void run() {
                    if (listener != null) {
                        listener.onRewarded(new RewardItem() {
                            @Override public String toString() {
                                return "RewardItem(unit=" + unit + ")";
                            }
                        });
                    }
                }
            });
            post(new Runnable() {
                @Override public void run() {
                    if (listener != null) {
                        listener.onRewardedVideoAdClosed();
                    }
                }
            });
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
