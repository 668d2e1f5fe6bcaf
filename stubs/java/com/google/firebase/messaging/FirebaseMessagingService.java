/*
 * Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService. Not the real
 * library: a plain Service; each start (as the MESSAGING_EVENT would) builds a RemoteMessage from
 * the intent's string extras ("from" as sender, "body" as notification body, the others, such as
 * "title", as data), calls onMessageReceived and then stops.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    /** Called for each message; does nothing unless overridden. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null) {
            Map<String, String> data = new HashMap<String, String>();
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String && !"from".equals(key) && !"body".equals(key)) {
                    data.put(key, (String) value);
                }
            }
            onMessageReceived(new RemoteMessage(extras.getString("from"), data, extras.getString("body")));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
