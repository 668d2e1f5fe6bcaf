/*
 * Runs a whole session as the game would: the shell screen hands over to the game activity, then
 * the SDK entry points are called one by one and, after each, the test waits for the next message
 * to the game and prints it. Messages are counted cumulatively, so each step waits for the total
 * to reach one more than the step before, and the printed field tracks how many have been shown.
 * Ads need a wait for ready channels and a clock advance between interstitials.
 */
package com.games.gp.sdks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.pay.Payment;
import com.games.gp.sdks.shell.ShellMainActivity;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example, not a test: plays the Unity game's part against the SDK, with the game
 * server stand-in running, and prints every message the SDK sends back to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Number of messages already printed; answers prints from here up to its count.
     */
    private int printed = 0;

    private void step(String what) {
        System.out.println();
        System.out.println("== " + what);
    }

    /** Runs the app until the game has got count messages in all, printing the new ones. */
    private void answers(int count) {
        // Waits for at least count messages; any beyond count are left for the next call. count
        // must not be below printed, or subList throws.
        TestSupport.waitFor(count + " messages to the game", () -> TestSupport.unityMessages().size() >= count);
        for (String message : TestSupport.unityMessages().subList(printed, count)) {
            System.out.println("UnitySendMessage " + message);
        }
        printed = count;
    }

    @Test
    public void playTheGame() throws Exception {
        // The SDK prints stack traces for what Robolectric's app lacks (a signature, cha2.chg).
        System.setErr(new PrintStream(OutputStream.nullOutputStream()));
        TestSupport.startServer();

        step("the launcher shows the shell; its close button enters the game");
        Activity shell = Robolectric.buildActivity(ShellMainActivity.class).setup().get();
        TestSupport.shellCloseButton(shell).performClick();
        // The close button's click starts the game activity; its intent is taken here and used to
        // build that activity.
        Intent enter = shadowOf(shell).getNextStartedActivity();
        System.out.println("started " + enter.getComponent().getClassName());
        Activity game = Robolectric.buildActivity(SDKMainActivity.class, enter).setup().get();

        step("GPSDK.initAPI(activity, false, null, \"GameSDK\")");
        GPSDK.initAPI(game, false, null, "GameSDK");
        answers(1);
        // getUid stays empty until the guest login ends, so the uid and nickname are printed only
        // after that.
        TestSupport.waitFor("the guest login", () -> !"".equals(GPSDK.getUid()));
        System.out.println("uid " + GPSDK.getUid() + ", nickname " + GPSDK.getNickName());

        step("GPSDK.getCDKey(\"GIFT100\"), then the same key again");
        GPSDK.getCDKey("GIFT100");
        answers(2);
        // The same key a second time still brings one more message.
        GPSDK.getCDKey("GIFT100");
        answers(3);

        step("GPSDK.uploadRankScoreT(1200, \"OnRankUploaded\"), GPSDK.getRanksDataT(\"OnRanks\")");
        GPSDK.uploadRankScoreT(1200, "OnRankUploaded");
        answers(4);
        GPSDK.getRanksDataT("OnRanks");
        answers(5);

        step("ads: a video at position -4, an interstitial at position 1, a banner at position 0");
        // Shows are tried only once the channels used below report ready for their kinds of ad.
        TestSupport.waitFor("the ad channels", () -> ChannelManager.GetChannel(ChannelType.admob).IsReady(ShowData.PushType.AD)
                && ChannelManager.GetChannel(ChannelType.vungle).IsReady(ShowData.PushType.Video));
        AdSDKApi.ShowWithCallbackName(-4, "AdObject"); // the config gives -4 to vungle alone
        answers(6);
        // Moves the main looper's clock forward five seconds so the interstitial below falls
        // outside the interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // an interstitial at most every 5 s
        AdSDKApi.ShowWithCallbackName(1, "AdObject");
        answers(7);
        AdSDKApi.ShowBanner(0, "AdObject");
        answers(8);

        step("Payment.Buy(\"gold_pack\", \"ShopObject\") on the billing stand-in, which answers unpaid");
        Payment.Buy("gold_pack", "ShopObject");
        answers(9);

        step("GPSDK.shareFBWithCallback(\"ShareObject\", false, \"\") and shareTwitterWithCallback");
        GPSDK.shareFBWithCallback("ShareObject", false, "");
        answers(10);
        GPSDK.shareTwitterWithCallback("ShareObject", "I scored 1200!", "");
        // The composer opens as an activity; the test waits for its intent and builds that
        // activity from it, which brings the eleventh message.
        TestSupport.waitFor("the tweet composer", () -> shadowOf(game).peekNextStartedActivity() != null);
        Robolectric.buildActivity(com.twitter.sdk.android.tweetcomposer.ComposerActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        answers(11);
    }
}
