/*
 * Stand-in for Mobvista's MobVistaSDKFactory. This is not the real Mobvista SDK.
 * Hands out the one MobVistaSDK. getMVConfigurationMap puts the app id and key in a map; init
 * records that map when both are non-empty. The handlers in this package ask isInited().
 */
package com.mobvista.msdk.out;

import android.content.Context;
import android.util.Log;

import com.mobvista.msdk.MobVistaSDK;

import java.util.HashMap;
import java.util.Map;

public final class MobVistaSDKFactory {

    static final String TAG = "MobvistaStandIn";
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_APP_KEY = "appKey";

    private static MobVistaSDK sdk;
    private static Map<String, String> configuration;

    private MobVistaSDKFactory() {
    }

    public static MobVistaSDK getMobVistaSDK() {
        if (sdk == null) {
            sdk = new MobVistaSDK() {
                @Override public Map<String, String> getMVConfigurationMap(String appId, String appKey) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put(KEY_APP_ID, appId == null ? "" : appId);
                    map.put(KEY_APP_KEY, appKey == null ? "" : appKey);
                    return map;
                }

                @Override public void init(Map<String, String> map, Context context) {
                    if (map == null || isEmpty(map.get(KEY_APP_ID)) || isEmpty(map.get(KEY_APP_KEY))) {
                        Log.e(TAG, "init: app id or app key missing in " + map);
                        return;
                    }
                    configuration = new HashMap<String, String>(map);
                    Log.i(TAG, "init appId=" + map.get(KEY_APP_ID));
                }
            };
        }
        return sdk;
    }

    static boolean isInited() {
        return configuration != null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
