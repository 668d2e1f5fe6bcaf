/*
 * Turns incoming Firebase messages into a system notification that opens ShellMainActivity.
 * onMessageReceived takes the title from the data payload's "title" key and the body from the
 * notification payload, then sendNotification builds and posts the notification.
 */
package com.games.gp.sdks.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.shell.ShellMainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.e("From: " + remoteMessage.getFrom());
        // The title stays empty unless the data payload carries a "title" key.
        String title = "";
        if (remoteMessage.getData().size() > 0) {
            Logger.e("Message data payload: " + remoteMessage.getData());
            if (remoteMessage.getData().containsKey("title"))
                title = remoteMessage.getData().get("title");
        }

        // Only messages with a notification payload produce a notification; data-only messages are
        // just logged.
        if (remoteMessage.getNotification() != null) {
            Logger.e("Message Notification Body: " + remoteMessage.getNotification().getBody());
            sendNotification(remoteMessage.getNotification().getBody(), title);
        }
    }

    private void handleNow() {
        Logger.e("Short lived task is done.");
    }

    private void sendNotification(String messageBody, String title) {
        Intent intent = new Intent(this, ShellMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT makes the pending intent usable once, so tapping opens the activity a
        // single time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The small icon is the drawable resource named "icon", looked up through Utils.getId by
        // name and type.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(Utils.getId(this, "icon", "drawable"))
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed notification ID 0 means each new message replaces the previous notification
        // instead of stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
