package com.games.gp.sdks.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.games.gp.sdks.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The banner calls, with the server's banner config: admob, then facebook, in order. */
@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {

    @Test
    public void banners() throws Exception {
        View decor = AdsTest.startGame().getWindow().getDecorView();
        AdSDKApi.ShowBanner(0, "B");
        assertEquals("B.OnSuccess(2)", AdsTest.answer("B", 1));
        View admob = TestSupport.views(decor, com.google.android.gms.ads.AdView.class).get(0);
        assertTrue(AdSDKApi.HasBannerShow() && admob.isShown());
        AdSDKApi.HideBanner();
        AdsTest.idle(1);
        assertFalse(AdSDKApi.HasBannerShow() || admob.isShown());
        AdSDKApi.ResumeBanner();
        AdsTest.idle(1);
        assertTrue(AdSDKApi.HasBannerShow() && admob.isShown());

        // another size: the admob banner goes, facebook's comes 10 px from the left, 20 px up
        AdSDKApi.ShowBannerWithConfig(0, 320, 50, 10, 20, "C");
        assertEquals("C.OnSuccess(2)", AdsTest.answer("C", 1));
        assertTrue(TestSupport.views(decor, com.google.android.gms.ads.AdView.class).isEmpty());
        View facebook = TestSupport.views(decor, com.facebook.ads.AdView.class).get(0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) facebook.getLayoutParams();
        assertEquals("10 20", params.leftMargin + " " + params.bottomMargin);
        assertTrue(AdSDKApi.HasBannerShow() && facebook.isShown());

        AdSDKApi.DestroyBanner();
        AdsTest.idle(1);
        assertFalse(AdSDKApi.HasBannerShow());
        assertTrue(TestSupport.views(decor, com.facebook.ads.AdView.class).isEmpty());
    }
}
