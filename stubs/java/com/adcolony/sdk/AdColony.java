/*
 * Stand-in for AdColony's AdColony class. This is not the real AdColony SDK.
 * configure records the app id and zone ids (nothing is recorded for an empty app id).
 * requestInterstitial answers on the main looper: onRequestFilled with a fresh
 * AdColonyInterstitial for a configured zone, onRequestNotFilled for any other zone.
 * A zone counts as rewarded when its id contains "reward" (any case): the calls carry no other
 * signal. Showing an ad of a rewarded zone gives the listener set by setRewardListener a
 * successful AdColonyReward.
 */
package com.adcolony.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public final class AdColony {

    static final String TAG = "AdColonyStandIn";

    private static String appId = "";
    private static final Set<String> zoneIds = new LinkedHashSet<String>();
    private static AdColonyRewardListener rewardListener;

    private AdColony() {
    }

    public static boolean configure(Context context, String appId, String... zoneIds) {
        if (appId == null || appId.length() == 0) {
            Log.e(TAG, "configure: empty app id, nothing configured");
            return false;
        }
        AdColony.appId = appId;
        if (zoneIds != null) {
            for (String zoneId : zoneIds) {
                if (zoneId != null && zoneId.length() > 0) {
                    AdColony.zoneIds.add(zoneId);
                }
            }
        }
        Log.i(TAG, "configure appId=" + appId + " zones=" + Arrays.toString(zoneIds));
        return true;
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        if (listener == null) {
            return false;
        }
        final boolean configured = zoneId != null && zoneIds.contains(zoneId);
        Log.i(TAG, "requestInterstitial zone=" + zoneId + " configured=" + configured);
        post(new Runnable() {
            @Override public void run() {
                if (configured) {
                    listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
                } else {
                    listener.onRequestNotFilled(new AdColonyZone(zoneId));
                }
            }
        });
        return configured;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    static AdColonyRewardListener getRewardListener() {
        return rewardListener;
    }

    static boolean isRewardedZone(String zoneId) {
        return zoneId != null && zoneId.toLowerCase(Locale.ROOT).contains("reward");
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
