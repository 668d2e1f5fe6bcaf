/*
 * Stand-in for Oneway's OnewaySdk. This is not the real Oneway SDK.
 * init with a non-empty publish id marks the SDK inited and loads a video for its one placement
 * ("default"), reporting onAdReady on the main looper; an empty id reports
 * onSdkError(INVALID_ARGUMENT). showAdVideo plays a ready video: onAdStart, then
 * onAdFinish(placement, COMPLETED); like the real SDK it then loads the next video by itself and
 * reports onAdReady again.
 */
package mobi.oneway.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class OnewaySdk {

    private static final String TAG = "OnewayStandIn";
    private static final String PLACEMENT_ID = "default";

    private static boolean inited = false;
    private static boolean debugMode = false;
    private static boolean playable = false;
    private static OnewaySdkListener listener;

    private OnewaySdk() {
    }

    public static boolean isInited() {
        return inited;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
        Log.i(TAG, "debug mode " + debug);
    }

    public static void init(Activity activity, String publishId, OnewaySdkListener sdkListener) {
        listener = sdkListener;
        if (inited) {
            Log.i(TAG, "init: already inited");
            return;
        }
        if (publishId == null || publishId.length() == 0) {
            Log.e(TAG, "init: empty publish id");
            post(new Runnable() {
                @Override public void run() {
                    if (listener != null) {
                        listener.onSdkError(OnewaySdkError.INVALID_ARGUMENT, "publishId is empty");
                    }
                }
            });
            return;
        }
        inited = true;
        Log.i(TAG, "init publishId=" + publishId);
        loadVideo();
    }

    public static boolean isPlacementAdPlayable() {
        return playable;
    }

    public static void showAdVideo(Activity activity) {
        if (!playable) {
            Log.w(TAG, "showAdVideo with no video ready");
            return;
        }
        playable = false;
        if (debugMode) {
            Log.d(TAG, "showAdVideo placement=" + PLACEMENT_ID);
        }
        post(new Runnable() {
            @Override public void run() {
                if (listener != null) {
                    listener.onAdStart(PLACEMENT_ID);
                }
            }
        });
        post(new Runnable() {
            @Override public void run() {
                if (listener != null) {
                    listener.onAdFinish(PLACEMENT_ID, OnewayVideoFinishType.COMPLETED);
                }
            }
        });
        loadVideo();
    }

    private static void loadVideo() {
        post(new Runnable() {
            @Override public void run() {
                playable = true;
                if (listener != null) {
                    listener.onAdReady(PLACEMENT_ID);
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
