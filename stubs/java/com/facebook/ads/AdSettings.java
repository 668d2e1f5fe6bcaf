/*
 * Stand-in for Facebook Audience Network's AdSettings. This is not the real Audience Network SDK.
 * Records the test device hashes it is given and logs them.
 */
package com.facebook.ads;

import android.util.Log;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public final class AdSettings {

    private static final Set<String> testDevices = new LinkedHashSet<String>();

    private AdSettings() {
    }

    public static void addTestDevices(Collection<String> deviceHashes) {
        if (deviceHashes != null) {
            testDevices.addAll(deviceHashes);
        }
        Log.i("AudienceNetworkStandIn", "test devices: " + testDevices);
    }
}
