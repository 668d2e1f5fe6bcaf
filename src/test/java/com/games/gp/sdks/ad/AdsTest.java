package com.games.gp.sdks.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.VideoView;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.TestSupport;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.mobigame.MobiAdGamePage;
import com.games.gp.sdks.ad.channel.mobigame.MobiGameManager;
import com.games.gp.sdks.ad.models.ReverseItem;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.models.ShowData.PushType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** ShowWithCallbackName as the game calls it, with the server's ad config; and the ad tests' helpers. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** Starts the game (the Facebook app installed) and waits for admob's ads; then 35 s pass. */
    static Activity startGame() throws Exception {
        TestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage("com.facebook.katana");
        Activity game = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
        GPSDK.initAPI(game, false, null, "GameSDK");
        ready(ChannelType.admob, PushType.AD);
        ready(ChannelType.admob, PushType.Video);
        idle(35);
        return game;
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits as TestSupport.waitFor, the user closing the house (gmg) ad and watching its video to the end. */
    static void until(String what, BooleanSupplier done) {
        TestSupport.waitFor(what, () -> {
            for (Dialog d : new ArrayList<>(ShadowDialog.getShownDialogs())) {
                if (d instanceof MobiAdGamePage && d.isShowing()) {
                    d.onBackPressed();
                }
                for (VideoView v : TestSupport.views(d.getWindow().getDecorView(), VideoView.class)) {
                    if (d.isShowing()) {
                        shadowOf(v).getOnCompletionListener().onCompletion(null);
                    }
                }
            }
            return done.getAsBoolean();
        });
    }

    static void ready(ChannelType channel, PushType type) {
        until(channel + " " + type, () -> ChannelManager.GetChannel(channel).IsReady(type));
    }

    static int times(ChannelType channel, PushType type) {
        return AdController.getInstance().getChannelTimes(channel, type);
    }

    /** ShowWithCallbackName(position, object), and the answer that object gets. */
    static String answer(int position, String object) {
        AdSDKApi.ShowWithCallbackName(position, object);
        return answer(object, 1);
    }

    /** The n-th answer to object; then 10 s pass (the interstitial and video gates). */
    static String answer(String object, int n) {
        List<String> got = new ArrayList<>();
        until(object + " answered", () -> {
            got.clear();
            for (String m : TestSupport.unityMessages()) {
                if (m.startsWith(object + ".")) {
                    got.add(m);
                }
            }
            return got.size() >= n;
        });
        idle(10);
        return got.get(n - 1);
    }

    /** Puts a coverParam entry's position rules in place. */
    static void rule(String json) throws Exception {
        for (ReverseItem item : ReverseItem.Parse(new JSONObject(json))) {
            AdController.getInstance().GetReverts().put(item.position, item);
        }
    }

    /** Puts a data entry in place (ShowData.Parse queues its channels for ChannelManager). */
    static void data(String json) throws Exception {
        ShowData data = new ShowData();
        data.Parse(new JSONObject(json));
        AdController.getInstance().AddData(data);
    }

    @Test
    public void showWithCallbackName() throws Exception {
        startGame();
        assertEquals("Z.OnSuccess(0)", answer(0, "Z")); // position 0 is an interstitial's too
        assertEquals("I.OnSuccess(0)", answer(1, "I"));
        assertEquals("V.OnSuccess(1)", answer(-1, "V"));
        // the server's rules: position 5 has the rate 0, position 4 plays at most twice a day
        assertEquals("F.OnFail(0)", answer(5, "F"));
        assertEquals("A.OnSuccess(0)", answer(4, "A"));
        assertEquals("B.OnSuccess(0)", answer(4, "B"));
        assertEquals("C.OnLimit(0)", answer(4, "C"));
        // position 6 is gmg's: once gmg's interstitial failed too often, the first ready channel plays
        ready(ChannelType.gmg, PushType.AD);
        int admob = times(ChannelType.admob, PushType.AD);
        MobiGameManager.getInstance().GetStatus(PushType.AD).loadFailTimes = 3;
        assertEquals("G.OnSuccess(0)", answer(6, "G"));
        assertEquals(admob + 1, times(ChannelType.admob, PushType.AD));
    }
}
