/*
 * Stand-in for Unity Ads' UnityAds class. This is not the real Unity Ads SDK.
 * initialize with a non-empty game id makes the project's default placements "video" and
 * "rewardedVideo" ready, reporting onUnityAdsReady for each on the main looper; an empty game id
 * reports onUnityAdsError(INVALID_ARGUMENT). show(activity, placement) plays that placement, and
 * show(activity) and isReady() take the default placement ("video"): onUnityAdsStart, then
 * onUnityAdsFinish(placement, COMPLETED); like the real SDK it then loads that placement again by
 * itself and reports onUnityAdsReady. Showing before init or with the placement not ready reports
 * onUnityAdsError.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED,
        INVALID_ARGUMENT,
        SHOW_ERROR
    }

    private static final String TAG = "UnityAdsStandIn";
    private static final String DEFAULT_PLACEMENT = "video";
    private static final String[] PLACEMENTS = {"video", "rewardedVideo"};

    private static final Set<String> readyPlacements = new HashSet<String>();
    private static IUnityAdsListener listener;
    private static String gameId = "";

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
        if (UnityAds.gameId.length() > 0) {
            Log.i(TAG, "initialize: already initialised with game id " + UnityAds.gameId);
            return;
        }
        if (gameId == null || gameId.length() == 0) {
            reportError(UnityAdsError.INVALID_ARGUMENT, "game id is empty");
            return;
        }
        UnityAds.gameId = gameId;
        Log.i(TAG, "initialize gameId=" + gameId);
        for (String placement : PLACEMENTS) {
            load(placement);
        }
    }

    public static boolean isReady() {
        return isReady(DEFAULT_PLACEMENT);
    }

    public static boolean isReady(String placementId) {
        return readyPlacements.contains(placementId);
    }

    public static void show(Activity activity) {
        show(activity, DEFAULT_PLACEMENT);
    }

    public static void show(Activity activity, final String placementId) {
        if (gameId.length() == 0) {
            reportError(UnityAdsError.NOT_INITIALIZED, "show before initialize");
            return;
        }
        if (!readyPlacements.remove(placementId)) {
            reportError(UnityAdsError.SHOW_ERROR, "placement " + placementId + " is not ready");
            return;
        }
        Log.i(TAG, "show placement=" + placementId);
        post(new Runnable() {
            @Override public void run() {
                if (listener != null) {
                    listener.onUnityAdsStart(placementId);
                }
            }
        });
        post(new Runnable() {
            @Override public void run() {
                if (listener != null) {
                    listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                }
            }
        });
        load(placementId);
    }

    private static void load(final String placement) {
        post(new Runnable() {
            @Override public void run() {
                readyPlacements.add(placement);
                if (listener != null) {
                    listener.onUnityAdsReady(placement);
                }
            }
        });
    }

    private static void reportError(final UnityAdsError error, final String message) {
        Log.e(TAG, error + ": " + message);
        post(new Runnable() {
            @Override public void run() {
                if (listener != null) {
                    listener.onUnityAdsError(error, message);
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
