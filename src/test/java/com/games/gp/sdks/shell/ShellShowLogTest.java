/*
 * Checks that the shell's show log reaches the game server once, carrying the user id, after the
 * shell is closed into the game activity and GPSDK.initAPI runs there. The test waits for the
 * first show log, then advances the main looper by 20 seconds so that any second send has time to
 * go out before the count is checked.
 */
package com.games.gp.sdks.shell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.TestSupport;
import com.games.gp.sdks.account.GPSDK;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shell's show log, sent once the game has started and its user is known. */
@RunWith(RobolectricTestRunner.class)
public class ShellShowLogTest {
    private static List<String> showLogs() {
        // Reuses ShellTest's "type result guid" strings and keeps only the shell_show ones.
        return ShellTest.serverLogs().stream().filter(log -> log.startsWith("shell_show ")).collect(Collectors.toList());
    }

    @Test
    public void showLogGoesOutOnceWithTheUser() throws Exception {
        TestSupport.startServer();
        Activity shell = Robolectric.buildActivity(ShellMainActivity.class).setup().get();
        TestSupport.shellCloseButton(shell).performClick();
        // The game activity is built from the intent that the close button started.
        Activity game = Robolectric.buildActivity(SDKMainActivity.class, shadowOf(shell).getNextStartedActivity()).setup().get();
        GPSDK.initAPI(game, false, null, "GameSDK");
        TestSupport.waitFor("the shell show log", () -> !showLogs().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Two spaces, because the log's result field is empty between the type and the guid.
        assertEquals(List.of("shell_show  100001"), showLogs()); // the first user of the server
    }
}
