package com.games.gp.sdks.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData.PushType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** ShowWithChannel: the game names the channel; the answer goes to the position's last callback. */
@RunWith(RobolectricTestRunner.class)
public class AdShowWithChannelTest {

    @Test
    public void showWithChannel() throws Exception {
        AdsTest.startGame();
        AdsTest.ready(ChannelType.vungle, PushType.Video);
        AdsTest.ready(ChannelType.unity, PushType.Video);
        assertEquals("V.OnSuccess(1)", AdsTest.answer(-4, "V")); // -4 is vungle's position
        AdSDKApi.ShowWithChannel(-4, "nochannel"); // no such channel: nothing plays
        AdSDKApi.ShowWithChannel(-4, "unity");
        assertEquals("V.OnSuccess(1)", AdsTest.answer("V", 2));
        assertEquals("1 1", AdsTest.times(ChannelType.vungle, PushType.Video) + " "
                + AdsTest.times(ChannelType.unity, PushType.Video));
        // unity plays the placement that cha.chg names, the one whose readiness it checked
        assertTrue(ShadowLog.getLogsForTag("UnityAdsStandIn").stream().anyMatch(l -> l.msg.equals("show placement=rewardedVideo")));
    }
}
