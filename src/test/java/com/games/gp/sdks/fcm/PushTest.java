/*
 * Checks the Firebase services: MyFirebaseMessagingService turns a data message with a title and a
 * body into a notification that opens ShellMainActivity, and MyFirebaseInstanceIDService logs the
 * refreshed token under the Unity tag. Each service is built and started directly, with the
 * message passed as intent extras.
 */
package com.games.gp.sdks.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.shell.ShellMainActivity;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Push messages and token refreshes from the Firebase services. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Test
    public void messagePostsANotificationThatOpensTheShell() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // a data message without a body posts nothing
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent().putExtra("title", "x")).create().startCommand(0, 1);
        // A message with a title but no body leaves the notification count at 0.
        assertEquals(0, shadowOf(manager).size());
        Intent message = new Intent().putExtra("from", "sender").putExtra("title", "New level").putExtra("body", "Play it now");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        // Looks up the notification posted with id 0 and reads its title and text from the extras.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("New level", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Play it now", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The tap target is an activity PendingIntent whose saved intent names the shell activity.
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        assertEquals(ShellMainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void refreshedTokenIsLogged() {
        // Turns on Logger output so the Unity-tagged line can be found in ShadowLog.
        Logger.openLogging();
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        // The expected line is built from the same token the service reads, so no fixed token
        // value is assumed.
        String line = "Refreshed token: " + FirebaseInstanceId.getInstance().getToken();
        assertTrue(ShadowLog.getLogsForTag("Unity").stream().anyMatch(log -> log.msg.equals(line)));
    }
}
