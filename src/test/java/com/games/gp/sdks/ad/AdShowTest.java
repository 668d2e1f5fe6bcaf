package com.games.gp.sdks.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.games.gp.sdks.ad.inf.AdResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Show(position, callback) with the server's ad config, and the cool-down as Unity hears it. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.games.gp.sdks.ad.biz") // AdController's clock is the fake clock
public class AdShowTest {

    @Test
    public void showWithCallback() throws Exception {
        AdsTest.startGame();
        List<String> got = new ArrayList<>();
        AdResultCallback callback = new AdResultCallback() {
            public void OnSuccess(int type) { got.add("OnSuccess " + type); }
            public void OnPlaying(int type) { got.add("OnPlaying " + type); }
            public void OnFail(int type) { got.add("OnFail " + type); }
            public void OnCD(float seconds, int type) { got.add("OnCD " + type + " " + Math.round(seconds)); }
            public void OnGMGWallReward(float reward) { got.add("OnGMGWallReward"); }
            public void OnLimit(int type) { got.add("OnLimit " + type); }
            public void OnNoData(int type) { got.add("OnNoData " + type); }
            public void OnVIPSkip(int type) { got.add("OnVIPSkip " + type); }
        };
        // -5: an interstitial at a video position, converted; its success starts the 30 s cool-down
        AdSDKApi.Show(-5, callback);
        AdsTest.until("the interstitial", () -> got.size() == 1);
        String cd = AdsTest.answer(2, "CD"); // then 10 s pass
        assertTrue(cd, cd.matches("CD\\.OnCD\\(0_(30\\.0|29\\.9\\d*)\\)")); // type 0, 30 s left
        AdsTest.idle(20);
        AdSDKApi.Show(2, callback);
        AdsTest.until("the second interstitial", () -> got.size() == 2);
        assertEquals("[OnSuccess 0, OnSuccess 0]", got.toString());
    }
}
