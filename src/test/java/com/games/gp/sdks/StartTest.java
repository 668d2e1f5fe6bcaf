package com.games.gp.sdks;

import static com.games.gp.sdks.StartJobsTest.ev;
import static com.games.gp.sdks.StartJobsTest.events;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.analysis.Analystics;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.mobigame.MobiAdGamePage;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.pay.Payment;
import com.games.gp.sdks.pay.util.IabHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The game's activity, SDKMainActivity, from its start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void gameActivityStarts() throws Exception {
        TestSupport.startServer();
        ActivityController<SDKMainActivity> start = Robolectric.buildActivity(SDKMainActivity.class).setup();
        SDKMainActivity game = start.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertEquals(PermissionUtils.CODE_MULTI_PERMISSION, asked.requestCode);
        assertArrayEquals(new String[]{PermissionUtils.PERMISSION_READ_PHONE_STATE, PermissionUtils.PERMISSION_WRITE_EXTERNAL_STORAGE},
                asked.requestedPermissions);
        GPSDK.initAPI(game, false, null, "GameSDK");
        TestSupport.waitFor("the start-up ads", () -> MobiAdGamePage.Instance != null && MobiAdGamePage.Instance.isShowing()
                && ChannelManager.GetChannel(ChannelType.admob).IsReady(ShowData.PushType.AD));
        MobiAdGamePage.Instance.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // an interstitial at most every 5 s
        String shown = ev("Position", "0", "AD-Req");
        int before = events().split(shown, -1).length;
        start.pause().resume(); // not from Home: no ad
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Home: the event log is flushed; back in the game ad position 0 is shown
        Analystics.Send("Game", "Level", "2");
        game.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        String flushed = new String(Files.readAllBytes(new File(game.getFilesDir(), "gpsdk_log/events.json").toPath()));
        assertTrue(flushed.contains(ev("Game", "Level", "2")));
        assertEquals(before, flushed.split(shown, -1).length);
        start.pause().resume();
        TestSupport.waitFor("ad position 0", () -> {
            try {
                return events().split(shown, -1).length == before + 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // results go to the share listeners; 7901 to Payment
        int[] billing = {0};
        Field helper = Payment.class.getDeclaredField("mHelper");
        helper.setAccessible(true);
        helper.set(null, new IabHelper(game, "") {
            @Override
            public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
                billing[0] = requestCode;
                return true;
            }
        });
        GPSDK.shareFBWithCallback("ShareObject", false, "");
        game.onActivityResult(8901, Activity.RESULT_CANCELED, null); // before the stand-in's own answer
        assertTrue(TestSupport.unityMessages().contains("ShareObject.OnResult(0)"));
        assertEquals(0, billing[0]);
        game.onActivityResult(Payment.REQUEST_BUY, Activity.RESULT_OK, null);
        assertEquals(Payment.REQUEST_BUY, billing[0]);

        // the exit manager has the exit push: the exit dialog shows it
        TestSupport.waitFor("the exit push", () -> {
            GPSDK.exitGame();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog exit = ShadowDialog.getLatestDialog();
            exit.dismiss();
            return !TestSupport.views(exit.getWindow().getDecorView(), ImageView.class).isEmpty();
        });
    }
}
