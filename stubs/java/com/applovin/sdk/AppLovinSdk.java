/*
 * Stand-in for AppLovin's AppLovinSdk. This is not the real AppLovin SDK.
 * The real SDK reads its key from the app's manifest; this stand-in needs no key. initializeSdk
 * marks the SDK initialised; getInstance returns the one shared instance (and initialises too,
 * as the real getInstance does).
 */
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public final class AppLovinSdk {

    private static AppLovinSdk instance;
    private static boolean initialized = false;

    private AppLovinSdk() {
    }

    public static void initializeSdk(Context context) {
        if (!initialized) {
            initialized = true;
            Log.i("AppLovinStandIn", "SDK initialised");
        }
    }

    public static AppLovinSdk getInstance(Context context) {
        initializeSdk(context);
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }
}
