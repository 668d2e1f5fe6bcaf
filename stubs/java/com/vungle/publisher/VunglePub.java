/*
 * Stand-in for Vungle's VunglePub. This is not the real Vungle SDK.
 * init with a non-empty app id returns true and caches an ad, reporting onAdPlayableChanged(true)
 * on the main looper to the listeners set by setEventListeners; an empty id returns false.
 * playAd plays the cached ad: onAdPlayableChanged(false), onAdStart, onAdEnd(true, false); like
 * the real SDK it then caches the next ad by itself and reports onAdPlayableChanged(true).
 * playAd with nothing cached reports onAdUnavailable.
 */
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VunglePub {

    private static final String TAG = "VungleStandIn";
    private static final VunglePub INSTANCE = new VunglePub();

    private final AdConfig globalAdConfig = new AdConfig();
    private final List<EventListener> listeners = new ArrayList<EventListener>();
    private String appId = "";
    private boolean playable = false;

    private VunglePub() {
    }

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, String appId) {
        if (this.appId.length() > 0) {
            return true;
        }
        if (appId == null || appId.length() == 0) {
            Log.e(TAG, "init: empty app id");
            return false;
        }
        this.appId = appId;
        Log.i(TAG, "init appId=" + appId);
        cacheAd();
        return true;
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    public void setEventListeners(EventListener... eventListeners) {
        listeners.clear();
        if (eventListeners != null) {
            listeners.addAll(Arrays.asList(eventListeners));
        }
    }

    public boolean isAdPlayable() {
        return playable;
    }

    public void playAd() {
        if (!playable) {
            post(new Runnable() {
                @Override public void run() {
                    for (EventListener l : snapshot()) {
                        l.onAdUnavailable("no ad cached");
                    }
                }
            });
            return;
        }
        playable = false;
        Log.i(TAG, "playAd sound=" + globalAdConfig.isSoundEnabled());
        post(new Runnable() {
            @Override public void run() {
                for (EventListener l : snapshot()) {
                    l.onAdPlayableChanged(false);
                    l.onAdStart();
                }
            }
        });
        post(new Runnable() {
            @Override public void run() {
                for (EventListener l : snapshot()) {
                    l.onAdEnd(true, false);
                }
            }
        });
        cacheAd();
    }

    private void cacheAd() {
        post(new Runnable() {
            @Override public void run() {
                playable = true;
                for (EventListener l : snapshot()) {
                    l.onAdPlayableChanged(true);
                }
            }
        });
    }

    private List<EventListener> snapshot() {
        return new ArrayList<EventListener>(listeners);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
