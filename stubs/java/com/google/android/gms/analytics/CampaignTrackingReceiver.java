/*
 * Stand-in for Google Analytics' com.google.android.gms.analytics.CampaignTrackingReceiver. Not
 * the real library: nothing is sent to Analytics; onReceive logs the install referrer it was given.
 */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent != null ? intent.getStringExtra("referrer") : null;
        Log.i("CampaignTrackingReceiver", "referrer: " + referrer);
    }
}
