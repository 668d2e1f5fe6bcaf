/*
 * Stand-in for AdColony's AdColonyInterstitial. This is not the real AdColony SDK.
 * One filled ad of a zone. show() reports onOpened, then for a rewarded zone (id contains
 * "reward") a successful AdColonyReward to the reward listener, then onClosed, all on the main
 * looper. A shown ad is used up: show() refuses it again and isExpired() answers true.
 */
package com.adcolony.sdk;

import android.util.Log;

public class AdColonyInterstitial {

    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean shown = false;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public String getZoneID() {
        return zoneId;
    }

    public boolean isExpired() {
        return shown;
    }

    public boolean show() {
        if (shown) {
            Log.w(AdColony.TAG, "show() of an ad already shown, zone=" + zoneId);
            return false;
        }
        shown = true;
        final boolean rewarded = AdColony.isRewardedZone(zoneId);
        Log.i(AdColony.TAG, "show zone=" + zoneId + " rewarded=" + rewarded);
        AdColony.post(new Runnable() {
            @Override public void run() {
                listener.onOpened(AdColonyInterstitial.this);
            }
        });
        if (rewarded) {
            AdColony.post(new Runnable() {
                @Override public void run() {
                    AdColonyRewardListener rewardListener = AdColony.getRewardListener();
                    if (rewardListener != null) {
                        rewardListener.onReward(new AdColonyReward(zoneId, 1, true));
                    }
                }
            });
        }
        AdColony.post(new Runnable() {
            @Override public void run() {
                listener.onClosed(AdColonyInterstitial.this);
            }
        });
        return true;
    }
}
