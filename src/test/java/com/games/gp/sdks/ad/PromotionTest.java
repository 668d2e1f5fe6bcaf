/*
 * Tests cross-promotion: the promoted games loaded over HTTP, how GetPushDataJson filters and
 * rotates them, push click events and promotion logs, and the package-install listeners. Before
 * any test, one server process is started on a temporary folder holding the stub images and a copy
 * of gmginfo.json whose Game Three logo names a missing file; logs() reads back what the server
 * received. Only the first test uses the server; the other two feed their data straight into
 * AdSDKApi or send broadcasts.
 */
package com.games.gp.sdks.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.TestSupport;
import com.games.gp.sdks.ad.channel.mobigame.GameShowData;
import com.games.gp.sdks.share.OnResultListener;
import com.games.gp.sdks.shell.ShellMainActivity;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Cross-promotion (MobiGame.LoadGameInfo and AdSDKApi's push data) and the install listeners. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
    /**
     * Shared by every test in the class: created in startServer and ended in stopServer.
     */
    private static Process server;

    /**
     * Returns the whole /logs page as text; it throws IOException until the server is listening,
     * which makes it the readiness probe in startServer.
     */
    private static String logs() throws IOException {
        try (java.io.InputStream in = new URL("http://account.example:8100/logs").openStream()) {
            return new String(in.readAllBytes());
        }
    }

    /** The game server stand-in on its own folder, where Game Three's logo answers 404. */
    @BeforeClass
    public static void startServer() throws Exception {
        // A fresh temporary folder holds the served tree: img links to the stub images and data
        // holds an edited copy of gmginfo.json, so the stub folder itself is never changed.
        Path dir = Files.createTempDirectory("gmgserver");
        Path stubs = Paths.get("stubs/server").toAbsolutePath();
        Files.createSymbolicLink(dir.resolve("img"), stubs.resolve("img"));
        // Renaming game3.png to none.png makes that logo request answer 404, which the first test
        // relies on.
        Files.writeString(Files.createDirectory(dir.resolve("data")).resolve("gmginfo.json"),
                Files.readString(stubs.resolve("data/gmginfo.json")).replace("game3.png", "none.png"));
        // Runs Server.java as a single-file source program with the current JDK's launcher,
        // passing port 8100 and the folder; its output is discarded.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", stubs.resolve("Server.java").toString(),
                "8100", dir.toString()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Polls every 100 ms; once i passes 600, after about 60 s of sleeps, the last IOException
        // is rethrown and the class fails.
        for (int i = 0; ; i++) {
            try {
                logs();
                return;
            } catch (IOException e) {
                if (i > 600) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopServer() throws InterruptedException {
        // waitFor blocks until the process has ended, so the port is free before anything else
        // starts a server.
        server.destroy();
        server.waitFor();
    }

    @Test
    public void promotedGamesFromTheServer() throws Exception {
        Activity game = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
        AdSDKApi.LoadData();
        // LoadData works in the background, so the test waits until all three games are in the
        // list.
        TestSupport.waitFor("the promoted games", () -> AdSDKApi.getAllPushDatas().size() == 3);
        // Game Three's logo answers 404: it is loaded but never offered
        assertFalse(AdSDKApi.getAllPushDatas().get(2).IsLogoReady);
        // Only two of the three games come back because Game Three's logo never loaded; the icon
        // entry is a local file path, which is checked to exist.
        JSONArray games = new JSONArray(AdSDKApi.GetPushDataJson(false, 1));
        assertEquals(2, games.length());
        assertEquals("com.example.gameone", games.getJSONObject(0).getString("packageName"));
        assertEquals(2, games.getJSONObject(1).getInt("id"));
        assertTrue(new File(games.getJSONObject(1).getString("icon")).isFile());

        // Game one's click opens a market URI and game two's opens a web page, so each game
        // carries its own kind of link.
        AdSDKApi.CallPushEvent(1, 1);
        assertEquals("market://details?id=com.example.gameone", shadowOf(game).getNextStartedActivity().getDataString());
        AdSDKApi.CallPushEvent(2, 1);
        assertEquals("http://account.example:8100/page/gametwo.html", shadowOf(game).getNextStartedActivity().getDataString());
        AdSDKApi.SendGamePromotionLog(1, "com.example.gameone");
        // Each fragment is checked as part of the full "type":"gp_promote_…","site":"1" pair, and
        // each is waited for because the logs reach the server in the background.
        for (String log : new String[] {"request\",\"result\":\"", "click\",\"result\":\"gp", "click\",\"result\":\"web",
                "show\",\"result\":\"com.example.gameone"}) {
            TestSupport.waitFor("the log gp_promote_" + log, () -> {
                try {
                    return logs().contains("\"type\":\"gp_promote_" + log + "\",\"site\":\"1\"");
                } catch (IOException e) {
                    // BooleanSupplier cannot throw checked exceptions, so the IOException is
                    // wrapped to fail the wait.
                    throw new AssertionError(e);
                }
            });
        }
    }

    /**
     * Builds the minimal GameShowData the rotation needs: id, a package name derived from the id,
     * and whether the logo is ready.
     */
    private static GameShowData game(int id, boolean logo) {
        GameShowData data = new GameShowData();
        data.id = id;
        data.packageName = "com.example.game" + id;
        data.IsLogoReady = logo;
        return data;
    }

    @Test
    public void onlyUninstalledGamesWithLogosInRotation() throws Exception {
        Activity game = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.game7";
        shadowOf(game.getPackageManager()).installPackage(installed);
        // Game 6 lacks a logo and game 7 is installed, so only games 5 and 8 can be offered.
        AdSDKApi.SetInnerPushDatas(List.of(game(5, true), game(6, false), game(7, true), game(8, true)));
        List<Integer> pushed = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // With true, each call returns a single game and moves the rotation on, giving 5, 8
            // and then 5 again.
            pushed.add(new JSONArray(AdSDKApi.GetPushDataJson(true, 0)).getJSONObject(0).getInt("id"));
        }
        assertEquals(List.of(5, 8, 5), pushed);
        assertEquals(2, new JSONArray(AdSDKApi.GetPushDataJson(false, 0)).length());
    }

    @Test
    public void installListenersHearPackagesAdded() {
        Activity shell = Robolectric.buildActivity(ShellMainActivity.class).setup().get();
        List<Object> heard = new ArrayList<>();
        OnResultListener listener = (added, pkg) -> heard.add(pkg);
        AdSDKApi.addInstallPkgListener(listener);
        // Registered twice, yet the expected list holds one entry, so each broadcast reaches this
        // listener once and a single remove silences it.
        AdSDKApi.addInstallPkgListener(listener);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.gameone"));
        shell.sendBroadcast(added);
        // Delivers the queued broadcast; without idling, the receiver would not have run before
        // the remove.
        shadowOf(Looper.getMainLooper()).idle();
        AdSDKApi.removeInstallPkgListener(listener);
        shell.sendBroadcast(added);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("com.example.gameone"), heard);
    }
}
