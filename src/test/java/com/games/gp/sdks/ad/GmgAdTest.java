/*
 * Drives the gmg channel's house interstitial and house video through AdSDKApi and checks the
 * callback strings the game receives. The helpers wait for the interstitial page or the video
 * dialog to show and pick views out of their windows, and answers collects the messages sent to
 * the object "Ad". The single test runs as one sequence: the start-up interstitial is closed,
 * position 6 is tapped and then closed, the other channels' video counts are filled, and the gmg
 * video is watched to the end and then skipped. Each step starts from the state the one before it
 * left, so the order matters.
 */
package com.games.gp.sdks.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.TestSupport;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.mobigame.MobiAdGamePage;
import com.games.gp.sdks.ad.models.ShowData;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The gmg channel's house interstitial and video, from AdSDKApi to the game's answer. */
@RunWith(RobolectricTestRunner.class)
public class GmgAdTest {

    /**
     * Blocks until MobiAdGamePage.Instance exists and is showing, then returns the ImageViews
     * under its decor view; callers take index 0 as the picture and index 1 as the close mark.
     */
    private static List<ImageView> page() {
        TestSupport.waitFor("the house interstitial", () -> MobiAdGamePage.Instance != null && MobiAdGamePage.Instance.isShowing());
        return TestSupport.views(MobiAdGamePage.Instance.getWindow().getDecorView(), ImageView.class);
    }

    /** Taps the close area, the parent of the page's close mark. */
    private static void closeArea() {
        ((View) page().get(1).getParent()).performClick();
    }

    /** The showing house video's window. */
    private static View video() {
        // Requires both a showing latest dialog and a VideoView inside it, so a dialog that is
        // still up from the interstitial is not taken for the video.
        TestSupport.waitFor("the house video", () -> ShadowDialog.getLatestDialog().isShowing()
                && !TestSupport.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), VideoView.class).isEmpty());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Waits for the game's count-th answer to the ads and returns them all. */
    private static List<String> answers(int count) {
        // Only messages starting with "Ad." are counted, so answers sent to other objects during
        // start-up do not satisfy the wait; the whole list is returned so the final check can
        // compare the full sequence.
        TestSupport.waitFor(count + " answers", () -> TestSupport.unityMessages().stream().filter(m -> m.startsWith("Ad.")).count() >= count);
        return TestSupport.unityMessages().stream().filter(m -> m.startsWith("Ad.")).collect(Collectors.toList());
    }

    @Test
    public void houseInterstitialAndVideoAnswerTheGame() throws Exception {
        TestSupport.startServer();
        Activity game = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
        GPSDK.initAPI(game, false, null, "Game");
        // the start-up house ad is the gmg interstitial: its close area closes it
        closeArea();
        // Runs the pending main-looper tasks so the close has taken effect before both the page
        // and the shared showing flag are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MobiAdGamePage.Instance.isShowing() || BaseChannel.hasVideoOrAdViewShowing);

        // position 6 is gmg's: tapping the picture opens the Play Store page and closes
        TestSupport.waitFor("the ad config", () -> ChannelManager.GetChannel(ChannelType.admob).IsReady(ShowData.PushType.AD));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // an interstitial at most every 5 s
        // Drops the activities started so far, so the later getNextStartedActivity calls see only
        // what the tap or the close started.
        shadowOf(game).clearNextStartedActivities();
        AdSDKApi.ShowWithCallbackName(6, "Ad");
        // Tapping the picture both starts the store intent and ends the ad; answers(1) waits for
        // the game's first answer.
        page().get(0).performClick();
        answers(1);
        assertEquals("market://details?id=com.example.gameone", shadowOf(game).getNextStartedActivity().getDataString());
        // The second show at position 6 is closed instead, and the expected answers show it still
        // reports OnSuccess(0).
        AdSDKApi.ShowWithCallbackName(6, "Ad");
        closeArea();
        answers(2);
        assertNull(shadowOf(game).getNextStartedActivity());

        // the video: every other channel has used up today's videos
        for (ChannelType c : ChannelType.values()) {
            // For gmg the condition fails at once and its inner loop never runs, so only the other
            // channels get twenty plays added to today's video count.
            for (int i = 0; c != ChannelType.gmg && i < 20; i++) {
                AdController.getInstance().addChannelTimes(c, ShowData.PushType.Video, 0);
            }
        }
        // Without this wait the show at -1 could find no ready channel and answer a failure
        // instead of playing.
        TestSupport.waitFor("the gmg video", () -> ChannelManager.GetChannel(ChannelType.gmg).IsReady(ShowData.PushType.Video));
        AdSDKApi.ShowWithCallbackName(-1, "Ad");
        VideoView view = TestSupport.views(video(), VideoView.class).get(0);
        assertEquals("http://account.example:8100/video/gmg.mp4", shadowOf(view).getVideoURIString());
        // Calls the completion listener by hand, which the SDK treats as a video watched to the
        // end and answers with OnSuccess(1).
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        answers(3);
        AdSDKApi.ShowWithCallbackName(-1, "Ad");
        // Skipping the video is answered with OnFail(1), the last entry of the expected list.
        TestSupport.views(video(), Button.class).get(0).performClick(); // Skip
        assertEquals(List.of("Ad.OnSuccess(0)", "Ad.OnSuccess(0)", "Ad.OnSuccess(1)", "Ad.OnFail(1)"), answers(4));
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || BaseChannel.hasVideoOrAdViewShowing);
    }
}
