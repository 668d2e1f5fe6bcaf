package com.games.gp.sdks.ad.util;

import org.json.JSONObject;

/**
 * Number lookups that give the default for a null object or a missing or unreadable key.
 */
public class JsonUtils {

    public static int GetInt(JSONObject json, String key, int defValue) {
        return json == null ? defValue : json.optInt(key, defValue);
    }

    public static float GetFloat(JSONObject json, String key, float defValue) {
        return json == null ? defValue : (float) json.optDouble(key, defValue);
    }
}
