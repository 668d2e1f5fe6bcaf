/*
 * Stand-in for ironSource's IntegrationHelper. This is not the real ironSource mediation SDK.
 * There are no network adapters to check here, so validateIntegration only logs that.
 */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public final class IntegrationHelper {

    private IntegrationHelper() {
    }

    public static void validateIntegration(Activity activity) {
        Log.i("IronSourceStandIn", "validateIntegration: stand-in SDK, no adapters to validate");
    }
}
