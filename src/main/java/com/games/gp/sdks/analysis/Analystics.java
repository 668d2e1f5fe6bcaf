package com.games.gp.sdks.analysis;

import android.app.Activity;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.log.LogCache;

/**
 * The SDK's event tracker: every event is a category, an action and a label, held by LogCache
 * until it is flushed.
 */
public class Analystics {

    public static void Init(Activity activity) {
        Send("App", "Init", activity.getPackageName());
    }

    public static void StartActivity(Activity activity) {
        Send("Activity", "Start", activity.getClass().getSimpleName());
    }

    public static void StopActivity(Activity activity) {
        Send("Activity", "Stop", activity.getClass().getSimpleName());
    }

    public static void Send(String category, String action, String label) {
        Logger.d("Analystics:" + category + " , " + action + " , " + label);
        LogCache.add(category, action, label);
    }
}
