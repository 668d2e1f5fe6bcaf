package com.games.gp.sdks.ad;

import static org.junit.Assert.assertEquals;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.games.gp.sdks.ad.util.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Every channel initialises from cha.chg on its stand-in (unity without a placement: its default
 * one), and each of its ads plays once; a video channel then loads its next video.
 */
@RunWith(RobolectricTestRunner.class)
public class AdChannelsTest {

    @Test
    public void everyChannelInitialisesAndShows() throws Exception {
        DataCenter.serverControl.put("unityPlacementId", "");
        AdsTest.startGame();
        String[][] channels = {
                {"admob", "facebook", "adcolony", "applovin", "ironsource", "mobvista", "gmg"},
                {"admob", "adcolony", "applovin", "ironsource", "mobvista", "oneway", "vungle", "unity", "gmg"}};
        PushType[] types = {PushType.AD, PushType.Video};
        for (PushType type : types) {
            for (String name : channels[type.value]) {
                AdsTest.ready(ChannelType.valueOf(name), type);
            }
        }
        int position = 100;
        for (PushType type : types) {
            for (String name : channels[type.value]) {
                // a position of this channel alone: positive for an interstitial, negative for a video
                int p = type == PushType.AD ? ++position : -++position;
                AdsTest.rule("{position:" + p + ",ad_type:" + type.value + ",channel:" + name + "}");
                int times = AdsTest.times(ChannelType.valueOf(name), type);
                assertEquals(name + type.value + ".OnSuccess(" + type.value + ")", AdsTest.answer(p, name + type.value));
                assertEquals(name + " " + type, times + 1, AdsTest.times(ChannelType.valueOf(name), type));
            }
        }
        AdsTest.ready(ChannelType.mobvista, PushType.Video);
    }
}
