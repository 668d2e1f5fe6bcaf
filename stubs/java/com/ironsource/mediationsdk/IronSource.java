/*
 * Stand-in for ironSource's IronSource class. This is not the real ironSource mediation SDK.
 * init with a non-empty app key initialises it and makes a rewarded video available
 * (onRewardedVideoAvailabilityChanged(true) on the main looper); an empty key reports
 * availability false. loadInterstitial reports onInterstitialAdReady once initialised, otherwise
 * onInterstitialAdLoadFailed (508). showRewardedVideo reports availability false, opened,
 * started, ended, rewarded (a Placement), closed, and then, like the real SDK that loads
 * rewarded videos by itself, availability true again. showInterstitial reports opened, show
 * succeeded, closed; the interstitial is then used up until loadInterstitial. Showing with
 * nothing ready reports a show failure (509).
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * All state here is static and shared by the process, and each listener callback is queued on a
 * main-looper Handler, so it never runs inside the call that caused it. The listener field is read
 * when the callback runs, so a listener set after the call still receives it. Flags such as
 * interstitialReady change at call time, but availability only changes once the queued runnable
 * runs.
 */
public final class IronSource {

    private static final String TAG = "IronSourceStandIn";
    private static final int ERROR_INIT_FAILED = 508;
    private static final int ERROR_NO_ADS_TO_SHOW = 509;

    private static String appKey = "";
    private static RewardedVideoListener rewardedVideoListener;
    private static InterstitialListener interstitialListener;
    private static boolean rewardedVideoAvailable = false;
    private static boolean interstitialReady = false;

    private IronSource() {
    }

    public static void init(Activity activity, String appKey) {
        if (IronSource.appKey.length() > 0) {
            Log.i(TAG, "init: already initialised with key " + IronSource.appKey);
            return;
        }
        if (appKey == null || appKey.length() == 0) {
            Log.e(TAG, "init: empty app key");
            post(new Runnable() {
                @Override public void run() {
                    if (rewardedVideoListener != null) {
                        rewardedVideoListener.onRewardedVideoAvailabilityChanged(false);
                    }
                }
            });
            return;
        }
        IronSource.appKey = appKey;
        Log.i(TAG, "init appKey=" + appKey);
        // Unlike the real SDK, which fetches ads from its servers, this marks a rewarded video
        // available with no network request.
        loadRewardedVideo();
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        final boolean initialised = appKey.length() > 0;
        post(new Runnable() {
            @Override public void run() {
                if (initialised) {
                    interstitialReady = true;
                    if (interstitialListener != null) {
                        interstitialListener.onInterstitialAdReady();
                    }
                } else if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdLoadFailed(
                            new IronSourceError(ERROR_INIT_FAILED, "init was not called with an app key"));
                }
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showInterstitial() {
        if (!interstitialReady) {
            post(new Runnable() {
                @Override public void run() {
                    if (interstitialListener != null) {
                        interstitialListener.onInterstitialAdShowFailed(
                                new IronSourceError(ERROR_NO_ADS_TO_SHOW, "no interstitial loaded"));
                    }
                }
            });
            return;
        }
        interstitialReady = false;
        Log.i(TAG, "showInterstitial");
        post(new Runnable() {
            @Override public void run() {
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdOpened();
                    interstitialListener.onInterstitialAdShowSucceeded();
                }
            }
        });
        post(new Runnable() {
            @Override public void run() {
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdClosed();
                }
            }
        });
    }

    public static void showRewardedVideo() {
        if (!rewardedVideoAvailable) {
            post(new Runnable() {
                @Override public void run() {
                    if (rewardedVideoListener != null) {
                        rewardedVideoListener.onRewardedVideoAdShowFailed(
                                new IronSourceError(ERROR_NO_ADS_TO_SHOW, "no rewarded video available"));
                    }
                }
            });
            return;
        }
        rewardedVideoAvailable = false;
        Log.i(TAG, "showRewardedVideo");
        post(new Runnable() {
            @Override public void run() {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAvailabilityChanged(false);
                    rewardedVideoListener.onRewardedVideoAdOpened();
                    rewardedVideoListener.onRewardedVideoAdStarted();
                }
            }
        });
        post(new Runnable() {
            @Override public void run() {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdEnded();
                    rewardedVideoListener.onRewardedVideoAdRewarded(new Placement("reward", 1));
                }
            }
        });
        post(new Runnable() {
            @Override public void run() {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdClosed();
                }
            }
        });
        loadRewardedVideo();
    }

    private static void loadRewardedVideo() {
        post(new Runnable() {
            @Override public void run() {
                rewardedVideoAvailable = true;
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
