package com.games.gp.sdks.account.log;

import android.content.Context;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.FileUtil;
import com.games.gp.sdks.account.Global;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the recorded events in memory; flush appends them to the app's event file
 * (files/gpsdk_log/events.json, a JSON array) and empties the cache.
 */
public class LogCache {
    public static final String LOG_DIR = "gpsdk_log";
    public static final String LOG_FILE = "events.json";

    private static JSONArray events = new JSONArray();

    public static synchronized void add(String category, String action, String label) {
        JSONObject event = new JSONObject();
        try {
            event.put("category", category);
            event.put("action", action);
            event.put("label", label);
            event.put("time", System.currentTimeMillis());
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        events.put(event);
    }

    /**
     * Does nothing until the game's context is known; the events then stay held.
     */
    public static synchronized void flush() {
        Context context = Global.gameContext;
        if (context == null || events.length() == 0) {
            return;
        }
        String dir = new File(context.getFilesDir(), LOG_DIR).getAbsolutePath();
        JSONArray all = FileUtil.readJSONArray(new File(dir, LOG_FILE));
        if (all == null) {
            all = new JSONArray();
        }
        for (int i = 0; i < events.length(); i++) {
            all.put(events.opt(i));
        }
        FileUtil.writeJSONArray(dir, LOG_FILE, all);
        events = new JSONArray();
    }
}
