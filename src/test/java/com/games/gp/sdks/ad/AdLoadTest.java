/*
 * Tests ad config loading and the debug-mode switch against a local server started by TestSupport.
 * Each test runs in a fresh Robolectric activity that is set as Global.gameContext before any
 * AdSDKApi call. The first test loads data, waits for the push entries and vungle's video, then
 * checks the game list and a play at position -4. The second test flips the manifest's gmg_debug
 * meta-data between two checkIsDebugMode calls and compares what SendAdResult returns.
 */
package com.games.gp.sdks.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.games.gp.sdks.TestSupport;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.games.gp.sdks.ad.net.ADNet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** LoadData and checkIsDebugMode, with the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdLoadTest {
    private Activity game;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        Global.gameContext = game;
    }

    @Test
    public void loadDataBringsTheConfigTheChannelsAndTheGames() {
        AdSDKApi.LoadData();
        // Polls until three push entries exist and vungle's video is ready, since an assertion
        // made any earlier could see a partial load.
        AdsTest.until("the channels and the games", () -> AdSDKApi.getAllPushDatas().size() == 3
                && ChannelManager.GetChannel(ChannelType.vungle).IsReady(PushType.Video));
        String games = AdSDKApi.GetPushDataJson(false, 0);
        assertTrue(games, games.contains("com.example.gameone") && games.contains("com.example.gametwo")
                && games.contains("com.example.gamethree"));
        assertEquals("V.OnSuccess(1)", AdsTest.answer(-4, "V")); // -4: the server's vungle position
    }

    @Test
    public void debugModeStopsTheLogs() {
        AdSDKApi.checkIsDebugMode(); // the manifest's gmg_debug is false
        assertTrue(new ADNet(game).SendAdResult("check", PushType.Other, 0, "").contains("ok"));
        // Edits the installed package's meta-data in place, so the next checkIsDebugMode reads
        // gmg_debug as true without a new activity.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putBoolean("gmg_debug", true);
        AdSDKApi.checkIsDebugMode();
        // The empty reply, against the "ok" reply before, shows debug mode now stops the send.
        assertEquals("", new ADNet(game).SendAdResult("check", PushType.Other, 0, ""));
    }
}
