package com.games.gp.sdks.ad;

import static org.junit.Assert.assertEquals;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData.PushType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every channel initialises from cha.chg on its stand-in, and each of its ads plays once. */
@RunWith(RobolectricTestRunner.class)
public class AdChannelsTest {

    @Test
    public void everyChannelInitialisesAndShows() throws Exception {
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
    }
}
