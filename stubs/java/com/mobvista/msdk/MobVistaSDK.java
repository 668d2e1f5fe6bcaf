/*
 * Stand-in for Mobvista's MobVistaSDK. This is not the real Mobvista SDK.
 * Obtained from MobVistaSDKFactory: builds the configuration map from the app id and key, and
 * init records it; the ad handlers load only after a successful init.
 */
package com.mobvista.msdk;

import android.content.Context;

import java.util.Map;

public interface MobVistaSDK {

    Map<String, String> getMVConfigurationMap(String appId, String appKey);

    void init(Map<String, String> configuration, Context context);
}
