/*
 * Checks start-up rules, mostly without a game activity: PlaneBiz's login type from stored install
 * data, PermissionUtils' result handling, PlayCampaignReceiver's referrer parsing, NetChecker's
 * ping events and FileUtil.Unzip's path check. The login type checks depend on call order, since
 * each call stores the values it saw.
 */
package com.games.gp.sdks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.games.gp.sdks.account.FileUtil;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.PlaneBiz;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules under the game's start: login type, permission results, referrer, ping summary, unzipping. */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {
    /**
     * Grant result codes, the same values as the platform's granted (0) and denied (-1).
     */
    private static final int G = 0, D = -1;
    private static final String P = PermissionUtils.PERMISSION_READ_PHONE_STATE, S = PermissionUtils.PERMISSION_WRITE_EXTERNAL_STORAGE;

    @Test
    public void loginTypeFollowsTheLastInstall() {
        Context app = RuntimeEnvironment.getApplication();
        PlaneBiz biz = new PlaneBiz(app);
        SharedPreferences last = app.getSharedPreferences("login_type_file", 0);
        // With nothing stored the result is 3 and the current install is stored, so a repeat gives
        // 0. Storing version code 7 then makes the next call 1, channel id 20002 makes it 2 and
        // app id 5 makes it 3; each call stores the current values again, so the last repeat gives
        // 0.
        assertEquals(3, biz.getLoginType());
        assertEquals(0, biz.getLoginType());
        last.edit().putInt("login_versioncode_key", 7).commit();
        assertEquals(1, biz.getLoginType());
        last.edit().putString("login_channelid_key", "20002").commit();
        assertEquals(2, biz.getLoginType());
        last.edit().putInt("login_appid_key", 5).commit();
        assertEquals(3, biz.getLoginType());
        assertEquals(0, biz.getLoginType());
    }

    @Test
    public void permissionResults() {
        List<Integer> got = new ArrayList<>();
        PermissionUtils.PermissionGrant grant = got::add;
        Activity a = Robolectric.buildActivity(Activity.class).get();
        // Each row is a request code, the permissions asked and their grant results.
        Object[][] results = {{100, new String[]{P, S}, new int[]{G, G}}, {100, new String[]{P, S}, new int[]{G, D}},
                {100, new String[0], new int[0]}, {1, new String[]{P}, new int[]{G}}, {1, new String[]{P}, new int[]{D}},
                {1, new String[]{P, S}, new int[]{G, G}}, {7, new String[]{P}, new int[]{G}}};
        for (Object[] r : results) {
            PermissionUtils.requestPermissionsResult(a, (Integer) r[0], (String[]) r[1], (int[]) r[2], grant);
        }
        PermissionUtils.requestPermissionsResult(null, 100, new String[0], new int[0], grant);
        // Eight calls go in but only six codes are expected, so some of these inputs reach grant
        // not at all.
        assertEquals(Arrays.asList(100, -1, -1, 1, -1, -1), got); // the empty result: a cancelled request
        // all granted already: no request, the grant is told at once
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(P, S);
        // With both permissions granted beforehand, requestMultiPermissions calls grant with 100
        // at once, the seventh entry, and asks the system for nothing.
        PermissionUtils.requestMultiPermissions(a, grant);
        assertEquals(100, (int) got.get(6));
        assertNull(shadowOf(a).getLastRequestedPermission());
    }

    @Test
    public void referrerPairsWithoutValueAreSkipped() {
        // The source value is trimmed, a pair with no '=' or no value leaves that field empty, an
        // empty pair is skipped, and only the text before a second '=' is kept.
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source= google &utm_medium&&utm_term=&utm_campaign=spring=x");
        new PlayCampaignReceiver().onReceive(RuntimeEnvironment.getApplication(), referrer);
        // An intent without a referrer extra leaves the stored fields as they were.
        new PlayCampaignReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
        assertEquals("google", Global.getChannelSource("utm_source"));
        assertEquals("", Global.getChannelSource("utm_medium"));
        assertEquals("", Global.getChannelSource("utm_term"));
        assertEquals("spring", Global.getChannelSource("utm_campaign"));
    }

    @Test
    public void pingSummaryParsing() throws Exception {
        // Set directly because no activity is built in this test.
        Global.gameContext = RuntimeEnvironment.getApplication();
        // No output at all, a name resolution failure, and a summary with every packet lost.
        String[] replies = {null, "ping: account.example: Temporary failure in name resolution\n",
                "PING account.example (127.0.0.1) 56(84) bytes of data.\n\n--- account.example ping statistics ---\n"
                        + "10 packets transmitted, 0 received, +10 errors, 100% packet loss, time 9213ms\n"};
        String[][] expected = {{"Ping-Fail", "2"}, {"Ping-Fail", "3"}, {"Ping-Total", "184"}, {"Ping-Avg", "0"}, {"Ping-Loss", "100"}};
        for (String reply : replies) {
            pingReply(reply);
            NetChecker.pingServer();
        }
        String events = StartJobsTest.events();
        for (String[] e : expected) {
            assertTrue(e[0] + " " + e[1], events.contains(StartJobsTest.ev(e[0], e[1], "")));
        }
    }

    /** Writes what the ping stand-in prints (nothing when reply is null). */
    static void pingReply(String reply) throws Exception {
        File file = new File(System.getenv("PING_REPLY"));
        // Deleted first so a null reply leaves no file behind; the path comes from the PING_REPLY
        // environment variable, and new File throws if it is unset.
        file.delete();
        if (reply != null) {
            Files.write(file.toPath(), reply.getBytes());
        }
    }

    @Test
    public void zipEntriesStayInsideTheirFolder() throws Exception {
        File dir = Files.createTempDirectory("unzip").toFile();
        // Both names climb out of the target folder with "..".
        for (String bad : new String[]{"../x.txt", "../out2/x.txt"}) {
            File zip = new File(dir, "a.zip");
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                // The good entry comes first, so it is written before Unzip meets the bad one.
                for (String name : new String[]{"d/a.txt", bad}) {
                    out.putNextEntry(new ZipEntry(name));
                    out.write(1);
                }
            }
            // Unzip reports false for the whole archive.
            assertFalse(FileUtil.Unzip(zip.getPath(), dir + "/out"));
            // The entry written before the bad one stays on disk.
            assertTrue(new File(dir, "out/d/a.txt").exists());
            // normalize resolves "..", so this checks the place the bad entry would have landed,
            // such as dir/x.txt.
            assertFalse(Files.exists(Paths.get(dir + "/out/" + bad).normalize()));
        }
    }
}
