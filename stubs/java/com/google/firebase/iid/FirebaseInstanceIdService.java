/*
 * Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceIdService. Not the real library:
 * a plain Service; each start (as the INSTANCE_ID_EVENT would) calls onTokenRefresh and then stops.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** Called when the instance id token may have changed; does nothing unless overridden. */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
