/*
 * Stand-in for Mobvista's MVRewardVideoHandler. This is not the real Mobvista SDK.
 * load reports onVideoLoadSuccess on the main looper when the SDK has been initialised and the
 * unit id is set, otherwise onVideoLoadFail. show(rewardId, userId) of a loaded video reports
 * onAdShow then onAdClose(true, rewardId, 1): watched fully, the reward named by the reward id.
 * The video is then used up until load is called again.
 */
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MVRewardVideoHandler {

    private final String unitId;
    private RewardVideoListener listener;
    private boolean loaded = false;

    public MVRewardVideoHandler(Context context, String unitId) {
        this.unitId = unitId == null ? "" : unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        final String failure = !MobVistaSDKFactory.isInited() ? "SDK not initialised"
                : unitId.length() == 0 ? "unit id is empty" : null;
        Log.i(MobVistaSDKFactory.TAG, "video load unit=" + unitId + (failure == null ? "" : " fails: " + failure));
        post(new Runnable() {
            @Override public void run() {
                if (failure == null) {
                    loaded = true;
                    if (listener != null) {
                        listener.onVideoLoadSuccess(unitId);
                    }
                } else if (listener != null) {
                    listener.onVideoLoadFail(failure);
                }
            }
        });
    }

    public boolean isReady() {
        return loaded;
    }

    public void show(final String rewardId, String userId) {
        if (!loaded) {
            post(new Runnable() {
                @Override public void run() {
                    if (listener != null) {
                        listener.onShowFail("no video loaded");
                    }
                }
            });
            return;
        }
        loaded = false;
        Log.i(MobVistaSDKFactory.TAG, "video show unit=" + unitId + " reward=" + rewardId + " user=" + userId);
        post(new Runnable() {
            @Override public void run() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }
        });
        post(new Runnable() {
            @Override public void run() {
                if (listener != null) {
                    listener.onAdClose(true, rewardId, 1f);
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
