package com.games.gp.sdks.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.games.gp.sdks.TestSupport;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.ad.channel.BaseChannel.InitizeStatus;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.games.gp.sdks.ad.util.DataCenter;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * AdController's rules, its data fed directly (no game server): each test uses its own channels,
 * so that what one leaves queued in ChannelManager does not change another.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.games.gp.sdks.ad.biz") // AdController's clock is the fake clock
public class AdRulesTest {

    @Before
    public void setUp() {
        Global.gameContext = Robolectric.buildActivity(android.app.Activity.class).setup().get();
    }

    private static InitizeStatus status(ChannelType channel, PushType type) {
        return ChannelManager.GetChannel(channel).GetStatus(type).mStatus;
    }

    @Test
    public void vipSeesNoInterstitialsNorBanners() throws Exception {
        AdSDKApi.SetIsVip(true);
        assertTrue(AdSDKApi.IsVip());
        AdsTest.rule("{position:-9,ad_type:0}"); // an interstitial at a video position
        AdSDKApi.ShowWithCallbackName(1, "V");
        AdSDKApi.ShowWithCallbackName(-9, "V");
        AdSDKApi.ShowBanner(0, "V");
        AdSDKApi.SetIsVip(false);
        assertFalse(AdSDKApi.IsVip());
        assertEquals(Arrays.asList("V.OnVIPSkip(0)", "V.OnVIPSkip(1)", "V.OnVIPSkip(2)"), TestSupport.unityMessages());
    }

    @Test
    public void withoutConfigAnInterstitialFailsAndAMissingTypeHasNoData() throws Exception {
        AdsTest.data("{ad_type:1,ad_detail:['unity_1_5']}"); // no interstitial rules, no banner data
        assertEquals("N.OnFail(0)", AdsTest.answer(7, "N"));
        AdSDKApi.ShowBanner(0, "B");
        assertEquals("B.OnNoData(2)", AdsTest.answer("B", 1));
    }

    @Test
    public void channelChoice() throws Exception {
        AdsTest.data("{pop_type:1,ad_type:1,ad_detail:['vungle_1_2','unity_2_3']}");
        ChannelManager.StartInit();
        AdsTest.ready(ChannelType.vungle, PushType.Video);
        AdsTest.ready(ChannelType.unity, PushType.Video);
        // in order, vungle (1) and unity (2) alternate while under their daily maximum (2 and 3);
        // the name is the plays of vungle and unity after it
        for (String plays : new String[] {"10", "11", "21", "22", "23"}) {
            assertEquals("O" + plays + ".OnSuccess(1)", AdsTest.answer(-1, "O" + plays));
            assertEquals(plays, AdsTest.times(ChannelType.vungle, PushType.Video) + ""
                    + AdsTest.times(ChannelType.unity, PushType.Video));
        }
        // all used up: OnLimit (at a video position of 9, converted, so not turned into an interstitial)
        AdsTest.rule("{position:9,ad_type:1}");
        assertEquals("L.OnLimit(0)", AdsTest.answer(9, "L"));
        // by rate: a channel of rate 0 never plays
        AdsTest.data("{pop_type:0,ad_type:1,ad_detail:['vungle_0_9','unity_10_9']}");
        AdsTest.answer(-1, "R1");
        AdsTest.data("{pop_type:0,ad_type:1,ad_detail:['vungle_10_9','unity_0_9']}");
        AdsTest.answer(-1, "R2");
        assertEquals("34", AdsTest.times(ChannelType.vungle, PushType.Video) + ""
                + AdsTest.times(ChannelType.unity, PushType.Video));
    }

    @Test
    public void aVideoTurnsIntoAnInterstitialAtMostOnceIn35s() throws Exception {
        AdsTest.data("{ad_type:0,ad_detail:['admob_1_20']}");
        ChannelManager.StartInit();
        AdsTest.data("{ad_type:1,ad_detail:['applovin_1_20']}"); // queued after StartInit: never ready
        AdsTest.ready(ChannelType.admob, PushType.AD);
        AdsTest.idle(35); // the fake clock starts near 0, where the last switch is taken to be
        assertEquals("S1.OnSuccess(1)", AdsTest.answer(-1, "S1")); // admob's interstitial played
        assertEquals(1, AdsTest.times(ChannelType.admob, PushType.AD));
        assertEquals("S2.OnFail(1)", AdsTest.answer(-2, "S2")); // 10 s later: a toast only
        assertEquals("The AD is in preparation！", ShadowToast.getTextOfLatestToast());
        AdsTest.idle(20); // 40 s after the switch
        assertEquals("S3.OnSuccess(1)", AdsTest.answer(-1, "S3"));
        assertEquals(2, AdsTest.times(ChannelType.admob, PushType.AD));
    }

    @Test
    public void initChainMovesOnAfterTimeOutsAndParamErrors() throws Exception {
        DataCenter.serverControl.put("mobvistaInterstitialId", ""); // mobvista's interstitial id missing
        // vungle has no interstitial and facebook no video: their inits never answer
        AdsTest.data("{ad_type:0,ad_detail:['vungle_1_5','mobvista_2_5','adcolony_3_5']}");
        AdsTest.data("{ad_type:1,ad_detail:['facebook_1_5','oneway_2_5']}");
        ChannelManager.StartInit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9900));
        assertEquals(InitizeStatus.NOCALL, status(ChannelType.mobvista, PushType.AD));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(InitizeStatus.TIMEOUT, status(ChannelType.vungle, PushType.AD));
        assertEquals(InitizeStatus.FAIL, status(ChannelType.mobvista, PushType.AD));
        assertTrue(ChannelManager.GetChannel(ChannelType.adcolony).IsReady(PushType.AD));
        assertEquals(InitizeStatus.NOCALL, status(ChannelType.oneway, PushType.Video));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(InitizeStatus.TIMEOUT, status(ChannelType.facebook, PushType.Video));
        assertTrue(ChannelManager.GetChannel(ChannelType.oneway).IsReady(PushType.Video));
    }
}
