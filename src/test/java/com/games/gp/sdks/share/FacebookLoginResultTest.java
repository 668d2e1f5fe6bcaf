/*
 * Checks that a silent Facebook share started through GPSDK receives the answer to its
 * publish-permission request when the two login results are delivered to the game's activity, by
 * finding the success line logged under the Unity tag.
 */
package com.games.gp.sdks.share;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.account.GPSDK;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The silent share's two login screens answer through the game's activity, as Facebook's do. */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginResultTest {

    /**
     * Builds a login result intent whose granted-permissions extra lists just the one permission
     * named.
     */
    private static Intent granted(String permission) {
        return new Intent().putStringArrayListExtra("com.facebook.login.GRANTED_PERMISSIONS", new ArrayList<>(List.of(permission)));
    }

    @Test
    public void thePublishPermissionAnswerReachesTheShare() {
        Activity game = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
        GPSDK.shareFBWithCallback("Silent", true, "/sdcard/shot.png");
        // 0xface: Facebook's login request code; the login's answer asks for the publish permission
        shadowOf(game).callOnActivityResult(0xface, Activity.RESULT_OK, granted("public_profile"));
        // This second result, under the same request code, answers the publish-permission request
        // that the first result set off.
        shadowOf(game).callOnActivityResult(0xface, Activity.RESULT_OK, granted("publish_actions"));
        // ShadowLog keeps every Log call made during the test, so the success line can be found by
        // its tag and exact text.
        assertTrue(ShadowLog.getLogsForTag("Unity").stream().anyMatch(log -> log.msg.equals("publish_actions onSuccess")));
    }
}
