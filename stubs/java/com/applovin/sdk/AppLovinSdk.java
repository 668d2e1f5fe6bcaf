/*
 * Stand-in for AppLovin's AppLovinSdk. This is not the real AppLovin SDK.
 * As the real SDK does, it reads its key from the app's manifest (the meta-data
 * "applovin.sdk.key"). initializeSdk marks the SDK initialised and reads the key; getInstance
 * returns the one shared instance (and initialises too, as the real getInstance does). The ads
 * of com.applovin.adview load nothing while getSdkKey() is empty.
 */
package com.applovin.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public final class AppLovinSdk {

    private static AppLovinSdk instance;
    private static boolean initialized = false;
    private static String sdkKey = "";

    private AppLovinSdk() {
    }

    public static void initializeSdk(Context context) {
        if (!initialized) {
            initialized = true;
            try {
                Bundle meta = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).applicationInfo.metaData;
                sdkKey = meta == null ? "" : meta.getString("applovin.sdk.key", "");
            } catch (PackageManager.NameNotFoundException e) {
                sdkKey = "";
            }
            Log.i("AppLovinStandIn", sdkKey.length() == 0 ? "no applovin.sdk.key in the manifest" : "SDK initialised");
        }
    }

    public static AppLovinSdk getInstance(Context context) {
        initializeSdk(context);
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /** The key from the manifest; empty when it has none. */
    public String getSdkKey() {
        return sdkKey;
    }
}
