/*
 * Turns the close-system-dialogs broadcast into Home-key callbacks. Setting the listener creates
 * the receiver that startWatch registers and stopWatch unregisters, so the listener must be set
 * before either is called. Broadcasts with any other reason are ignored.
 */
package com.games.gp.sdks.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the system's close-dialogs broadcast, which carries the reason "homekey" for the Home
 * key and "recentapps" for the recent-apps key (a long Home press on older devices).
 */
public class HomeWatcher {
    private static final String KEY_REASON = "reason";
    private static final String REASON_HOME = "homekey";
    private static final String REASON_RECENT = "recentapps";

    private final Context mContext;
    private final IntentFilter mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private OnHomePressedListener mListener;
    private BroadcastReceiver mReceiver;

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    public HomeWatcher(Context context) {
        mContext = context;
    }

    /**
     * Call this once, before startWatch: each call builds a new receiver, and stopWatch
     * unregisters whichever receiver the field holds at that time.
     */
    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra(KEY_REASON);
                if (REASON_HOME.equals(reason)) {
                    // The listener must be non-null; it is read each time a broadcast arrives, not
                    // when it is set.
                    mListener.onHomePressed();
                } else if (REASON_RECENT.equals(reason)) {
                    mListener.onHomeLongPressed();
                }
            }
        };
    }

    public void startWatch() {
        // Without a listener there is no receiver, so both startWatch and stopWatch do nothing.
        if (mReceiver != null) {
            mContext.registerReceiver(mReceiver, mFilter);
        }
    }

    public void stopWatch() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
    }
}
