/*
 * After initAPI with the test server running, two start pages open without further calls: the
 * house interstitial in MobiAdGamePage with its picture, and the full page in NewBrowserDialog's
 * web view, whose URL carries the app id and page size.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.NewBrowserDialog;
import com.games.gp.sdks.ad.channel.mobigame.MobiAdGamePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start-up pages that GPSDK.initAPI opens through getAdPage, once the user's parameters are in. */
@RunWith(RobolectricTestRunner.class)
public class StartPagesTest {
    @Test
    public void initApiShowsTheHouseInterstitialAndTheFullPage() throws Exception {
        TestSupport.startServer(); // its settings say the full page is shown
        Activity game = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
        GPSDK.initAPI(game, false, null, "GameSDK");
        // The pages open asynchronously, so the interstitial is waited for before its views are
        // read.
        TestSupport.waitFor("the GMG interstitial", () -> MobiAdGamePage.Instance != null && MobiAdGamePage.Instance.isShowing());
        ImageView picture = TestSupport.views(MobiAdGamePage.Instance.getWindow().getDecorView(), ImageView.class).get(0);
        // The picture the server sends is 360 pixels wide.
        assertEquals(360, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

        assertTrue(Global.isShowFullPage);
        // The full page is checked right away, with no separate wait.
        assertTrue(NewBrowserDialog.instance.isShowing());
        WebView page = TestSupport.views(NewBrowserDialog.instance.getWindow().getDecorView(), WebView.class).get(0);
        String url = shadowOf(page).getLastLoadedUrl();
        // the full page has no frame
        assertTrue(url, url.startsWith("http://account.example:8100/page/fullpage.html?appid=1001&")
                && url.contains("&width=260&height=410&"));
    }
}
