/*
 * Exercises the shell launcher activity under Robolectric: a ViewPager carousel of big items with
 * one dot per page, rows of four small image-button tiles, and taps that open a store or web
 * address, log a shell_click to the game server and put the item to rest. Installed packages are
 * registered with the shadow package manager before the activity is built. Time moves only when
 * the main looper is idled, so carousel turns are measured against SystemClock uptime. Views are
 * found by walking the window's decor view with TestSupport.views, and ShellManager's big and
 * small lists are also checked directly.
 */
package com.games.gp.sdks.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.TestSupport;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher page: its carousel, its tiles and what a tap does. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    /**
     * Game two is opened by this web address rather than a market link, and its clicks are logged
     * under the address.
     */
    static final String GAME_TWO = "http://account.example:8100/page/gametwo.html";
    /**
     * Set by start and read by every view helper, so start must run before them.
     */
    private Activity shell;

    /** "type result guid" of each ad log the game server has. */
    static List<String> serverLogs() {
        List<String> logs = new ArrayList<>();
        try (InputStream in = new URL("http://account.example:8100/logs").openStream()) {
            // The response is a JSON object whose data array holds one object per log.
            JSONArray data = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject log = data.getJSONObject(i);
                // optString gives an empty string for a missing field, so a log without a guid
                // ends in a space, as in "shell_click com.example.gamefive ".
                logs.add(log.optString("type") + " " + log.optString("result") + " " + log.optString("guid"));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return logs;
    }

    private static void install(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // A bare PackageInfo holding only the package name is what the shell is given to see
            // the game as installed.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    private void start(String... installed) {
        install(installed);
        // Packages are installed before the activity is built, so its first lists already account
        // for them.
        shell = Robolectric.buildActivity(ShellMainActivity.class).setup().get();
    }

    /** The four small tiles (image buttons in the rows), or the dots (plain images in a row). */
    private List<ImageView> inRows(boolean tiles) {
        List<ImageView> found = new ArrayList<>();
        for (ImageView view : TestSupport.views(shell.getWindow().getDecorView(), ImageView.class)) {
            // Since == binds looser than instanceof, this compares the instanceof result with
            // tiles: ImageButtons in a LinearLayout are tiles, and plain ImageViews there are
            // dots.
            if (view.getParent() instanceof LinearLayout && view instanceof ImageButton == tiles) {
                found.add(view);
            }
        }
        return found;
    }

    private static void idle(long ms) {
        // Advances the main looper's clock and runs every task that falls due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The carousel's page of the game name. */
    private View page(String name) {
        for (ImageButton page : TestSupport.views(pager(), ImageButton.class)) {
            // Each carousel page carries its ShellItem as the view tag, and the page is matched on
            // that item's name.
            if (((ShellItem) page.getTag()).getPgName().equals(name)) {
                return page;
            }
        }
        throw new AssertionError("no page " + name);
    }

    private ViewPager pager() {
        // Takes the first ViewPager in the window.
        return TestSupport.views(shell.getWindow().getDecorView(), ViewPager.class).get(0);
    }

    /** Waits up to 200 ms of fake time for the carousel's turn to page. */
    private void turnsTo(int page) {
        // The page is checked before each 20 ms step, so a pager already on that page needs no
        // idling.
        for (int i = 0; pager().getCurrentItem() != page; i++) {
            assertTrue("no turn to page " + page, i < 10);
            idle(20);
        }
    }

    private Intent tap(View view) {
        view.performClick();
        // Gives null if the tap started nothing.
        return shadowOf(shell).getNextStartedActivity();
    }

    private Intent tapTile(int index) {
        return tap(inRows(true).get(index));
    }

    @Test
    public void carouselTurnsEveryFourSecondsAboveFourTiles() {
        // Reference time for the first expected turn, taken before the activity is built.
        long last = SystemClock.uptimeMillis();
        start();
        ViewPager pager = pager();
        List<ImageView> dots = inRows(false);
        // Three pages with a dot each, and four tiles.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.size());
        assertEquals(4, inRows(true).size());
        int shown = 0;
        // Expected turns wrap around from the last page, 2, back to 0.
        for (int page : new int[] {1, 2, 0, 1}) {
            // Idles to 100 ms short of four seconds after the last turn and checks the page has
            // not changed yet; turnsTo then allows up to 200 ms more, so each turn must land
            // between 3900 and 4100 ms.
            idle(last + 3900 - SystemClock.uptimeMillis());
            assertEquals(shown, pager.getCurrentItem());
            turnsTo(page);
            // The next interval is measured from the moment this turn was seen.
            last = SystemClock.uptimeMillis();
            shown = page;
        }
        // page 1 now: its dot alone is lit
        assertNotSame(dots.get(0).getDrawable(), dots.get(1).getDrawable());
        assertSame(dots.get(0).getDrawable(), dots.get(2).getDrawable());
    }

    @Test
    public void tileTapOpensStoreOrAddressLogsAndRestsTheItem() throws Exception {
        TestSupport.startServer();
        start();
        assertEquals("market://details?id=com.example.gamefive", tapTile(0).getDataString());
        // game five rests, so the tiles now start with game two's address
        assertEquals(GAME_TWO, tapTile(0).getDataString());
        // Each tap rests the item it opened, so tile 0 shows a new item each time: game five, then
        // game two, then game six, whose link adds referrer=shell.
        assertEquals("market://details?id=com.example.gamesix&referrer=shell", tapTile(0).getDataString());
        // a carousel page opens its game and turns to the next
        assertEquals("market://details?id=com.example.gameone", tap(page("com.example.gameone")).getDataString());
        // Tapping a carousel page also turns the pager from page 0 to page 1.
        assertEquals(1, pager().getCurrentItem());
        // Polls until all four shell_click logs, each with an empty guid, are on the server.
        TestSupport.waitFor("the shell_click logs", () -> serverLogs().containsAll(List.of("shell_click com.example.gamefive ",
                "shell_click " + GAME_TWO + " ", "shell_click com.example.gamesix ", "shell_click com.example.gameone ")));
    }

    @Test
    public void listsLeaveOutInstalledAndRestingItemsButTilesNeverRunOut() {
        // With games one and six installed and games three and five resting, only game four is
        // left among the big items.
        start("com.example.gameone", "com.example.gamesix");
        new ShellItem(shell, "com.example.gamethree", "", true).addIgnoreTime();
        new ShellItem(shell, "com.example.gamefive", "", false).addIgnoreTime();
        assertEquals("[com.example.gamefour]", names(ShellManager.GetAllBigShells(shell)));
        install("com.example.gamefour");
        // With every big game installed or resting, the big list holds all three again.
        assertEquals(3, ShellManager.GetAllBigShells(shell).size());
        assertEquals("[" + GAME_TWO + ", com.example.gameseven, com.example.gameeight]", names(ShellManager.GetAllSmallShells(shell)));
        install("com.example.gameseven", "com.example.gameeight");
        new ShellItem(shell, GAME_TWO, "", false).addIgnoreTime();
        // Once every small item is installed or resting, the small list again holds all five: two,
        // five, six, seven and eight.
        assertEquals(5, ShellManager.GetAllSmallShells(shell).size());
    }

    private static String names(List<ShellItem> items) {
        List<String> names = new ArrayList<>();
        for (ShellItem item : items) {
            names.add(item.getPgName());
        }
        return names.toString();
    }

    @Test
    public void installedTileAndCloseButtonEnterTheGame() {
        start("com.example.gamefive", "com.example.gamesix", "com.example.gameseven", "com.example.gameeight");
        // only game two is left, on every tile; once it rests, all come back, installed ones too
        assertEquals(GAME_TWO, tapTile(3).getDataString());
        // Tapping an installed item enters the game: the started intent names SDKMainActivity and
        // the shell finishes.
        assertEquals(SDKMainActivity.class.getName(), tapTile(0).getComponent().getClassName());
        assertTrue(shell.isFinishing());
        // The close button starts the game activity as well.
        assertEquals(SDKMainActivity.class.getName(), tap(TestSupport.shellCloseButton(shell)).getComponent().getClassName());
    }

    @Test
    public void everyBigGameInstalledKeepsTheTurningPages() {
        start("com.example.gameone", "com.example.gamethree", "com.example.gamefour");
        // All three big games are installed, yet the pager keeps three pages and still turns after
        // 4.1 seconds.
        assertEquals(3, pager().getAdapter().getCount());
        idle(4100);
        turnsTo(1);
        assertEquals(SDKMainActivity.class.getName(), tap(TestSupport.shellCloseButton(shell)).getComponent().getClassName());
    }

    @Test
    public void packageAddedRefreshesTilesAndDropsTheInstalledPage() {
        start();
        install("com.example.gameone", "com.example.gamefive");
        // Only game one is announced, yet the refreshed tiles below leave out the installed game
        // five as well.
        shell.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.gameone")));
        // Idling for zero time runs the tasks already due, such as the handling of the broadcast.
        idle(0);
        // Three pages minus game one's leaves two.
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals(GAME_TWO, tapTile(0).getDataString());
        // once every page is dropped, the carousel's timer has nothing to turn to
        install("com.example.gamethree", "com.example.gamefour");
        for (String game : new String[] {"gamethree", "gamefour"}) {
            shell.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example." + game)));
        }
        // More than four seconds pass with no pages left, and the test passes only if the
        // carousel's timer firing then does not throw.
        idle(4100);
        assertEquals(0, pager().getAdapter().getCount());
    }
}
