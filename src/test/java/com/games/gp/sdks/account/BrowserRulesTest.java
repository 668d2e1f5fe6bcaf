package com.games.gp.sdks.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.games.gp.sdks.TestSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** NewBrowserDialog's page address, local pages, closing and Back, and BaseDialog's size tiers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserRulesTest.History.class)
public class BrowserRulesTest {
    /** Robolectric's WebView answers canGoBackOrForward with false; this answers from its history. */
    @Implements(WebView.class)
    public static class History extends ShadowWebView {
        @Implementation
        protected boolean canGoBackOrForward(int steps) {
            WebBackForwardList list = copyBackForwardList();
            int index = list.getCurrentIndex() + steps;
            return index >= 0 && index < list.getSize();
        }
    }

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static NewBrowserDialog open(String url, Bundle extras) {
        Intent intent = new Intent().putExtra(NewBrowserDialog.HOME_PAGE_URL, url);
        NewBrowserDialog dialog = new NewBrowserDialog(activity(), extras == null ? intent : intent.putExtras(extras));
        dialog.show();
        return dialog;
    }

    private static WebView web(NewBrowserDialog dialog) {
        return TestSupport.views(dialog.getWindow().getDecorView(), WebView.class).get(0);
    }

    private static String loaded(NewBrowserDialog dialog) {
        return shadowOf(web(dialog)).getLastLoadedUrl();
    }

    @Test
    public void formatUrlAppendsBundleDeviceAppAndUserParams() {
        Global.appId = 1001;
        Global.regTime = 1700000000;
        Global.curAccount = new User();
        Global.curAccount.token.value = "tok";
        Bundle params = new Bundle();
        params.putStringArrayList(NewBrowserDialog.PARAM_KEYS, new ArrayList<>(List.of("a", "b")));
        params.putStringArrayList(NewBrowserDialog.PARAM_VALUES, new ArrayList<>(List.of("1", "2", "3")));
        String tail = "appid=1001&app_id=1001&api=1&language=en&country=US&channel_id=10001&version=1.0&versionCode=1"
                + "&width=%d&height=%d&densityDpi=160&density=1.0&opName=&regTime=1700000000&singing=&token=tok";
        // a 320x470 screen: the frame takes 40 px, without it 60 px
        assertEquals("http://x/p?a=1&b=2&" + String.format(tail, 280, 430), loaded(open("http://x/p", params)));
        Constants.isNeedFrame = false;
        assertEquals("http://x/p?q=0&" + String.format(tail, 260, 410), loaded(open("http://x/p?q=0", null)));
    }

    private static String loaded(boolean showDefault, String defaultPage) {
        Bundle extras = new Bundle();
        extras.putBoolean(NewBrowserDialog.PARAM_IS_SHOW_DEFAULT_PAGE, showDefault);
        extras.putString(NewBrowserDialog.PARAM_DEFAULT_PAGE_URL, defaultPage);
        return loaded(open("http://x/p", extras));
    }

    @Test
    public void defaultPageIsUnzippedFromAssets() {
        String url = loaded(true, "award/shiwu.html");
        File page = new File(RuntimeEnvironment.getApplication().getFilesDir(), "local_pages/award/shiwu.html");
        assertTrue(url, url.startsWith("file://" + page + "?http://x/p?flag=1&appid="));
        assertEquals(454, page.length());
        // the page asked for, and none when the flag says no
        url = loaded(true, "award/other.html");
        assertTrue(url, url.startsWith("file://" + page.getParent() + "/other.html?http://x/p?flag=1&appid="));
        url = loaded(false, "award/shiwu.html");
        assertTrue(url, url.startsWith("http://x/p?appid="));
    }

    @Test
    public void closesWhenThePageAsksAndRestoresTheFrame() {
        Constants.isNeedFrame = false;
        NewBrowserDialog dialog = open("http://x/p", null);
        WebViewClient client = shadowOf(web(dialog)).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web(dialog), "http://x/next"));
        assertTrue(dialog.isShowing());
        assertTrue(client.shouldOverrideUrlLoading(web(dialog), "gpsdk://close"));
        assertFalse(dialog.isShowing());
        assertTrue(Constants.isNeedFrame);
    }

    /** The history index after Back over the pages urls, the last one current. */
    private static int back(String... urls) {
        NewBrowserDialog dialog = open("http://x/p", null);
        for (String url : urls) {
            shadowOf(web(dialog)).pushEntryToHistory(url);
        }
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return web(dialog).copyBackForwardList().getCurrentIndex();
    }

    @Test
    public void backSkipsLocalPages() {
        assertEquals(1, back("http://a", "http://b", "http://c"));
        assertEquals(0, back("http://a", "file:///l", "http://b"));
        assertEquals(0, back("http://a", "file:///l", "file:///m"));
        assertEquals(1, back("http://a", "file:///l"));
    }

    @Test
    public void sizeTiersFollowTheShortSide() {
        // screen, then scale, adapterWidth(300) and getWidth(300)
        String[] cases = {"w1000dp-h1200dp 1.0 300 300", "w1200dp-h1000dp 1.0 300 300", "w999dp-h1200dp 0.7 210 180",
                "w1200dp-h999dp 0.7 210 180", "w720dp-h1280dp 0.7 210 180", "w1280dp-h720dp 0.7 210 180",
                "w719dp-h1280dp 0.4 120 150", "w1280dp-h719dp 0.4 120 150"};
        for (String c : cases) {
            String[] v = c.split(" ");
            RuntimeEnvironment.setQualifiers(v[0] + "-mdpi");
            BaseDialog dialog = new BaseDialog(activity(), 0);
            assertEquals(c, v[1] + " " + v[2] + " " + v[3],
                    dialog.scale + " " + dialog.adapterWidth(300) + " " + dialog.getWidth(300));
        }
    }
}
