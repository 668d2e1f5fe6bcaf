/*
 * Drives GPSDK's dialogs inside a built game activity: each test calls an SDK entry point, idles
 * the main looper so work posted to it runs, then finds the newest dialog and inspects or clicks
 * its views through TestSupport.views on the dialog's decor view. Store pages are seen as the
 * activity's next started intent, and the exit path is checked through the process shadow.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.analysis.Analystics;
import com.games.gp.sdks.exit.ExitPushManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/** GPSDK's dialogs and pages in the game's activity: showDialog, the complaint page, exit and the Play Store. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private static Activity game() {
        // setup runs create, start and resume, so the activity is live before any SDK call.
        return Robolectric.buildActivity(SDKMainActivity.class).setup().get();
    }

    private static <T extends View> List<T> views(Dialog dialog, Class<T> type) {
        return TestSupport.views(dialog.getWindow().getDecorView(), type);
    }

    @Test
    public void showDialogShowsTheMessageAndOkClosesIt() throws Exception {
        // Only the activity's setup matters here; the returned activity is not used.
        game();
        // Called off the main thread; the dialog is only looked for after the main looper is idled
        // below.
        Thread gameThread = new Thread(() -> GPSDK.showDialog("Saved!"));
        gameThread.start();
        gameThread.join();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The first TextView in the dialog holds the message, and the first Button is OK.
        assertEquals("Saved!", views(dialog, TextView.class).get(0).getText().toString());
        Button ok = views(dialog, Button.class).get(0);
        assertEquals("OK", ok.getText().toString());
        ok.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showActivityDialogLoadsTheComplaintPage() {
        game();
        GPSDK.showActivityDialog();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String url = shadowOf(views(dialog, WebView.class).get(0)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://account.example:8100/page/complaint.html?appid="));
    }

    @Test
    public void jumpToGPOpensTheGamesStorePage() {
        Activity game = game();
        GPSDK.jumpToGP();
        assertEquals("market://details?id=com.games.gp.sdk", shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitGameShowsThePushedGameAndConfirmCloses() throws Exception {
        TestSupport.startServer();
        Activity game = game();
        // exitGame's picture comes from ExitPushManager's private mPushPicture, read by
        // reflection; the wait makes sure the push has arrived before exiting.
        TestSupport.waitFor("the exit push", () -> ReflectionHelpers.getField(ExitPushManager.getInstance(), "mPushPicture") != null);
        Analystics.Send("Level", "Won", "7");
        GPSDK.exitGame();
        File events = new File(game.getFilesDir(), "gpsdk_log/events.json");
        // Read before the looper is idled, so the Won event must already be in the file when
        // exitGame returns.
        assertTrue(new String(Files.readAllBytes(events.toPath()), "UTF-8").contains("\"action\":\"Won\""));
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView picture = views(dialog, ImageView.class).get(0);
        assertEquals(640, ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight());
        // Tapping the picture opens the pushed game's store page but does not end the process.
        picture.performClick();
        assertEquals("market://details?id=com.example.gamethree", shadowOf(game).getNextStartedActivity().getDataString());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // The dialog's second button finishes the activity and kills the process.
        views(dialog, Button.class).get(1).performClick();
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
