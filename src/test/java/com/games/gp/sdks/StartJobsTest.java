/*
 * Tests jobs that run at the game's start without initAPI: the shortcut offer, the install
 * referrer, the ping report, logging and the event file. The static helpers are shared with other
 * tests: events flushes LogCache and reads the event file under the app's files folder, ev builds
 * one event's JSON fragment for contains and regex checks, and http talks to the test server
 * directly.
 */
package com.games.gp.sdks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;

import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.log.LogCache;
import com.games.gp.sdks.analysis.Analystics;
import com.games.gp.sdks.ui.ConfirmDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Jobs of the game's start that need the game activity but not GPSDK.initAPI. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /** Flushes the event log and returns the event file's text. */
    public static String events() throws Exception {
        // Flushing first writes events still held in memory, so the text read next includes them.
        LogCache.flush();
        File file = new File(Global.gameContext.getFilesDir(), "gpsdk_log/events.json");
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
    }

    /** One event as it is written in the event file. */
    public static String ev(String category, String action, String label) {
        // Only the start of an event; a time field follows, as the last test's pattern shows. For
        // example ev("Shop", "Open", "gold") gives
        // "category":"Shop","action":"Open","label":"gold".
        return "\"category\":\"" + category + "\",\"action\":\"" + action + "\",\"label\":\"" + label + "\"";
    }

    /** A GET (form == null) or a form POST straight to the game server stand-in. */
    public static String http(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://account.example:8100" + path).openConnection();
        // A form turns the request into a POST with the form bytes as its body; without one it
        // stays a GET.
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** What ping prints for 10 packets, one lost. */
    static final String PING = "PING account.example (127.0.0.1) 56(84) bytes of data.\n"
            + "64 bytes from account.example (127.0.0.1): icmp_seq=1 ttl=64 time=101 ms\n"
            + "64 bytes from account.example (127.0.0.1): icmp_seq=2 ttl=64 time=160 ms\n\n"
            + "--- account.example ping statistics ---\n"
            + "10 packets transmitted, 9 received, 10% packet loss, time 9012ms\n"
            + "rtt min/avg/max/mdev = 101.203/125.310/160.907/17.102 ms\n";

    /** The game activity, built and started. */
    public static SDKMainActivity game() {
        return Robolectric.buildActivity(SDKMainActivity.class).setup().get();
    }

    @Test
    public void shortcutOfferedOnceEitherAnswerRemembered() {
        SDKMainActivity game = game();
        // Two rounds, Cancel then OK, each on a fresh record, to show that either answer stops a
        // second offer.
        for (String answer : new String[]{"Cancel", "OK"}) {
            new ShortCutUtil().installShortCut(game, "Add the game?");
            Dialog offer = ShadowDialog.getLatestDialog();
            assertTrue(offer instanceof ConfirmDialog && offer.isShowing());
            for (Button b : TestSupport.views(offer.getWindow().getDecorView(), Button.class)) {
                // Buttons are matched by their shown text, the platform's OK and Cancel strings.
                if (b.getText().toString().equals(answer)) {
                    b.performClick();
                }
            }
            new ShortCutUtil().installShortCut(game, "Add the game?");
            // The second call opens no new dialog: the latest one is still the first, now closed.
            assertSame(offer, ShadowDialog.getLatestDialog());
            assertFalse(offer.isShowing());
            // Only the OK round pins the shortcut.
            assertEquals(answer.equals("OK") ? 1 : 0, game.getSystemService(ShortcutManager.class).getPinnedShortcuts().size());
            // Without clearing, the OK round would find the Cancel answer stored and get no offer.
            game.getSharedPreferences("ad_info_file", 0).edit().clear().commit(); // as on a new install
        }
    }

    @Test
    public void referrerGoesOutWithLaterRequests() throws Exception {
        TestSupport.startServer();
        SDKMainActivity game = game();
        game.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=google&utm_medium=cpc&utm_term=runner&utm_content=ad1&utm_campaign=spring"));
        // Runs the receiver, so the referrer's fields are stored before the share.
        shadowOf(Looper.getMainLooper()).idle();
        GPSDK.shareFBWithCallback("ShareObject", false, "");
        // A one-element array so the wait lambda can hand the found entry out.
        JSONObject[] log = new JSONObject[1];
        TestSupport.waitFor("the share's ad log", () -> {
            try {
                JSONArray logs = new JSONObject(http("/logs", null)).getJSONArray("data");
                for (int i = 0; i < logs.length(); i++) {
                    // Keeps the last fb_share entry in the server's list.
                    log[0] = "fb_share".equals(logs.getJSONObject(i).optString("type")) ? logs.getJSONObject(i) : log[0];
                }
                return log[0] != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The five utm fields sent with the share's log, joined with '|', must equal the
        // referrer's values.
        assertEquals("google|cpc|runner|ad1|spring", log[0].getString("utm_source") + "|" + log[0].getString("utm_medium")
                + "|" + log[0].getString("utm_term") + "|" + log[0].getString("utm_content") + "|" + log[0].getString("utm_campaign"));
    }

    @Test
    public void pingReport() throws Exception {
        game();
        StartRulesTest.pingReply(PING);
        // The ping result is written as events; events() flushes them so they can be checked at
        // once.
        NetChecker.pingServer();
        String events = events();
        assertTrue(events.contains(ev("Ping-Total", "180", "")));
        assertTrue(events.contains(ev("Ping-Avg", "2", "")));
        assertTrue(events.contains(ev("Ping-Loss", "10", "")));
        assertFalse(events.contains("Ping-Fail"));
    }

    @Test
    public void loggingOnOnlyWithTheMarkerFile() throws Exception {
        game();
        // Marks external storage as mounted so the marker can be created there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The marker is looked for at initLog, so logging stays off until initLog runs again after
        // the file exists.
        Logger.initLog(Global.gameContext);
        Logger.i("before the marker");
        File marker = new File(Environment.getExternalStorageDirectory(), ".aa/aa/aa/aaa.txt");
        marker.getParentFile().mkdirs();
        marker.createNewFile();
        Logger.initLog(Global.gameContext);
        Logger.i("after the marker");
        StringBuilder logged = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            logged.append(item.msg).append('|');
        }
        assertFalse(logged.toString().contains("before the marker"));
        assertTrue(logged.toString().contains("after the marker|"));
    }

    @Test
    public void eventsAreWrittenOnFlush() throws Exception {
        ActivityController<SDKMainActivity> start = Robolectric.buildActivity(SDKMainActivity.class).setup();
        // The result is discarded; only the flush matters.
        events(); // whatever earlier tests left
        Analystics.Init(start.get());
        Analystics.StartActivity(start.get());
        Analystics.Send("Shop", "Open", "gold");
        // Stopping the activity adds the Activity Stop event.
        start.pause().stop().destroy();
        String before = events();
        Analystics.Send("Shop", "Buy", "gem");
        String after = events();
        // Dropping before's last character, the closing ']', must leave a prefix of after: the
        // file is one JSON array and new events go in before its end, leaving earlier ones
        // untouched.
        assertTrue(after.startsWith(before.substring(0, before.length() - 1)));
        // Events appear in the order they were sent, and the array ends with the last event's
        // numeric time.
        assertTrue(after.matches(".*" + ev("App", "Init", "com.games.gp.sdk") + ".*" + ev("Activity", "Start", "SDKMainActivity")
                + ".*" + ev("Shop", "Open", "gold") + ".*" + ev("Activity", "Stop", "SDKMainActivity")
                + ".*" + ev("Shop", "Buy", "gem") + ",\"time\":\\d+}]"));
    }
}
