package com.games.gp.sdks;

import static com.games.gp.sdks.StartJobsTest.ev;
import static org.junit.Assert.*;

import android.app.Dialog;

import com.games.gp.sdks.account.Constants;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.mobigame.MobiAdGamePage;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.pay.Payment;
import com.games.gp.sdks.ui.ConfirmDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** GPSDK.initAPI, the Unity variant, and what it starts; also the game server's getLogInit and getChannelId. */
@RunWith(RobolectricTestRunner.class)
public class InitApiTest {

    /** How many requests for path the game server stand-in has logged. */
    static int requests(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get("target/server.log"))).split(" " + path + " ", -1).length;
    }

    @Test
    public void initApiStartsTheSdk() throws Exception {
        TestSupport.startServer();
        StartRulesTest.pingReply(StartJobsTest.PING);
        SDKMainActivity game = StartJobsTest.game();
        GPSDK.initAPI(game, false, null, "GameSDK");
        assertEquals(3, Global.loginType); // first install
        // guest login, then the user's parameters: getLogInit answers from them, not from the server
        TestSupport.waitFor("the login and the user's parameters", () -> !"".equals(Constants.logInitJson));
        assertEquals("Guest" + GPSDK.getUid(), GPSDK.getNickName());
        int asked = requests("/bigbear/getLogInit");
        assertEquals(300, new JSONObject(GPSDK.getLogInit()).getInt("log_interval"));
        assertEquals(asked, requests("/bigbear/getLogInit"));
        assertEquals("10001", GPSDK.getChannelId());
        // the gift packs reach the game
        assertTrue(TestSupport.waitForUnity("GameSDK.onGotPackListData(").contains("\"name\":\"Mega Pack\",\"price\":\"9.99\""));
        // ads: the interstitials load and the start-up ad page is shown; the shortcut is offered
        TestSupport.waitFor("the start-up ads", () -> MobiAdGamePage.Instance != null && MobiAdGamePage.Instance.isShowing()
                && ChannelManager.GetChannel(ChannelType.admob).IsReady(ShowData.PushType.AD));
        boolean offered = false;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            offered |= d instanceof ConfirmDialog && d.isShowing();
        }
        assertTrue(offered);
        // billing is set up: a purchase reaches the billing stand-in, which answers unpaid
        Payment.Buy("gold_pack", "ShopObject");
        assertTrue(TestSupport.waitForUnity("ShopObject.OnFail(").contains("unpaid"));
        // analytics started and the ping reported
        TestSupport.waitFor("the start's events", () -> {
            try {
                String events = StartJobsTest.events();
                return events.contains(ev("App", "Init", "com.games.gp.sdk")) && events.contains(ev("Activity", "Start", "SDKMainActivity"))
                        && events.contains(ev("Ping-Total", "180", ""));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
