/*
 * Connects Facebook Audience Network to the BaseChannel contract for interstitial (AD) and banner
 * ads, with no video support. Interstitials need the Facebook app to be detected when the
 * singleton is built, plus a configured placement id; the interstitial is created in DoInitAdLogic
 * and loaded later through a handler on the main looper. For banners, DoInitBannerLogic only reads
 * and stores the banner id, and ShowBanner posts a message that builds the AdView on first use
 * from the base-class size and offset fields and then loads it. The placementId and bannerId
 * fields stay empty until configured, and CanPlay uses them to gate each type. Listener callbacks
 * are turned into base-class events.
 */
package com.games.gp.sdks.ad.channel.fb;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.util.DataCenter;

import java.util.ArrayList;

public class FacebookManager extends BaseChannel {

    /**
     * Eager creation runs the constructor when the class loads, so AdSDKApi.GetContext() must
     * already be usable at that point.
     */
    private static FacebookManager _instance = new FacebookManager();

    private boolean hasFB = false;
    String placementId = "";
    private InterstitialAd interstitialAd;

    private AdView bannerView;
    private String bannerId = "";
    private Handler mHandler = null;
    private static final int MSG_LOAD_AD = 1;
    private static final int MSG_LOAD_BANNER = 2;
    private static final int MSG_INIT_BANNER_VIEW = 4;

    private FacebookManager() {
        // Checked once; the result is fixed for the life of the process.
        hasFB = Tools.isInstall(AdSDKApi.GetContext(),"com.facebook.katana");
    }

    public static FacebookManager getInstance() {
        return _instance;
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.facebook;
    }

    @Override
    public boolean HasAdType(ShowData.PushType pt) {
        // AD depends on the Facebook app being installed, while Banner is reported as available
        // either way; DoInitBannerLogic rejects it later if the app is missing.
        switch (pt) {
            case AD:
                if (hasFB) {
                    return true;
                } else {
                    return false;
                }
            case Banner:
                return true;
            case Video:
                return false;
        }
        return false;
    }

    @Override
    protected void DoInitAdLogic() {
        // Each early exit reports OnParamError and leaves interstitialAd null, which keeps CanPlay
        // false for AD because placementId stays empty or unset.
        if (!hasFB){
            //没有FB，无法使用facebook广告
            logE("没有安装Facebook客户端");
            OnParamError(ShowData.PushType.AD);
            return;
        }

        placementId = DataCenter.GetStringFromConfig("fbPlacementId", "");
        if ("".equals(placementId)) {
            //没有获取到facebook广告的插屏id，无法使用Facebook广告
            OnParamError(ShowData.PushType.AD);
            return;
        }
        logE("插屏开始初始化 placementId:" + placementId);

        // An empty list registers no test devices.
        AdSettings.addTestDevices(new ArrayList<String>());
        interstitialAd = new InterstitialAd(AdSDKApi.GetContext(), placementId);
        interstitialAd.setAdListener(interstitialAdListener);
        // The load is posted to the main looper; MSG_LOAD_AD runs RequestAd, which loads this
        // interstitial.
        GetHandler().sendEmptyMessage(MSG_LOAD_AD);
    }

    /**
     * Created lazily on first use and bound to the main looper, so RequestAd, RequestBanner and
     * DoInitBanner always run on the UI thread whatever thread posts the message.
     */
    private Handler GetHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()){
                @Override
                public void dispatchMessage(Message msg) {
                    // Messages are acted on inside dispatchMessage before the default dispatch, so
                    // no handleMessage override is needed; unknown codes just fall through.
                    switch (msg.what) {
                        case MSG_LOAD_AD:
                            RequestAd();
                            break;
                        case MSG_LOAD_BANNER:
                            RequestBanner();
                            break;
                        case MSG_INIT_BANNER_VIEW:
                            DoInitBanner();
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }

    /**
     * Only reached through MSG_LOAD_AD, which is posted after interstitialAd has been created.
     */
    private void RequestAd() {
        interstitialAd.loadAd();
    }

    @Override
    protected void DoInitVideoLogic() {
    }

    @Override
    protected void DoInitBannerLogic() {
        if (!hasFB){
            //没有FB，无法使用facebook广告
            logE("没有安装Facebook客户端");
            OnParamError(ShowData.PushType.Banner);
            return;
        }

        // Only the id is validated and stored here; the AdView itself is not built until a banner
        // is requested.
        bannerId = DataCenter.GetStringFromConfig("facebookBanner","");
        if ("".equals(bannerId)){
            //没有配置Facebook广告的banner广告id
            OnParamError(ShowData.PushType.Banner);
            return;
        }

        logE("banner开始初始化 bannerId:" + bannerId);
    }

    private void RequestBanner() {
        if ("".equals(bannerId)){
            OnParamError(ShowData.PushType.Banner);
        }else {
            // The view is built on the first request and reused for later loads until
            // OnDestroyBanner clears it, so a size change takes effect only after a destroy.
            if (bannerView == null){
                DoInitBanner();
            }
            Logger.d("RequestBanner");
            bannerView.loadAd();
        }

    }

    private void DoInitBanner(){
        Logger.d("DoInitBanner " + mBannerWidth + " , " + mBannerHeight + " , " + mBannerXOffset + " , " + mBannerYOffset);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The banner size comes from the base-class mBannerWidth and mBannerHeight fields as they
        // are at the moment this runs.
        bannerView = new AdView(AdSDKApi.GetContext(), bannerId, new AdSize(mBannerWidth, mBannerHeight));
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                logE("Banner onLoggingImpression : " + ad.getPlacementId());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                logE("Banner onLoggingImpression : " + ad.getPlacementId());
                // A successful banner load is reported as both loaded and completed, in that
                // order.
                OnAdLoaded(ShowData.PushType.Banner);
                OnAdCompletion(ShowData.PushType.Banner);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                logE("Banner onLoggingImpression : " + ad.getPlacementId() + " , " + adError.getErrorCode() + " , " + adError.getErrorMessage());
                OnAdPlayError(ShowData.PushType.Banner, adError.getErrorMessage());

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                logE("Banner onLoggingImpression : " + ad.getPlacementId());

            }
        });
        // A bannerPos value that is not an integer makes parseInt throw NumberFormatException; a
        // missing value defaults to "0".
        int bannerPos = Integer.parseInt(DataCenter.GetStringFromConfig("bannerPos", "0"));
        // With a known size, the banner is pinned bottom-left and placed by margins: on a
        // 1080-pixel-wide screen with width 320 and xOffset 100, the margins are left 100 and
        // right 660, and yOffset becomes the bottom margin. Otherwise bannerPos 1 puts the banner
        // at the top and any other value puts it at the bottom.
        if (mBannerHeight > 0 && mBannerWidth > 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            int width = AdSDKApi.GetContext().getResources().getDisplayMetrics().widthPixels;
            int rightMargin = width - mBannerWidth - mBannerXOffset;

            params.setMargins(mBannerXOffset,
                    0,
                    rightMargin,
                    mBannerYOffset);
        } else {
            if (bannerPos == 1) {
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
        }

        GetBannerContainer().addView(bannerView, params);
    }

    @Override
    public boolean CanPlay(ShowData.PushType pt) {
        switch (pt) {
            case AD:
                // Each type is playable only after its id was configured and while the base-class
                // error limit for that type is not reached.
                if (!"".equals(placementId) && !IsErrorMax(pt)){
                    return true;
                }
                break;
            case Banner:
                if (!"".equals(bannerId) && !IsErrorMax(pt)){
                    return true;
                }
                break;
            case Video:
                return false;
        }
        return false;
    }

    @Override
    public boolean IsReady(ShowData.PushType pt) {
        boolean bReady = false;
        if (CanPlay(pt)){
            switch (pt) {
                case AD:
                    bReady = interstitialAd.isAdLoaded();
                    break;
                case Banner:
                    // Banners count as ready whenever CanPlay passes, because loading happens as
                    // part of showing.
                    bReady = true;
                    break;
            }
        }
        return bReady;
    }

    private InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            OnAdDisplay(ShowData.PushType.AD);
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Dismissal reports close before completion, the same order the AppLovin channel uses.
            OnAdClose(ShowData.PushType.AD);
            OnAdCompletion(ShowData.PushType.AD);
        }

        @Override
        public void onError(Ad ad, AdError adError) {

            logE("onError:" + ad.getPlacementId() + " , " + adError.getErrorCode() + " , " + adError.getErrorMessage());
            // The SDK's NO_FILL code becomes a no-fill event; every other error is reported with
            // its numeric code as text.
            if (AdError.NO_FILL.getErrorCode() == adError.getErrorCode()) {
                OnAdNoFill(ShowData.PushType.AD);
            } else {
                OnAdPlayError(ShowData.PushType.AD, "" + adError.getErrorCode());
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            OnAdLoaded(ShowData.PushType.AD);
        }

        @Override
        public void onAdClicked(Ad ad) {
            logI("onAdClicked");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            logI("onLoggingImpression");
        }
    };

    @Override
    public void ShowAd(int position) {
        super.ShowAd(position);
        // This relies on DoInitAdLogic having created interstitialAd, since it is used without a
        // null check.
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else {
            //显示前 先加载，之后等待广告加载出来后显示
            WaitFor(ShowData.PushType.AD);
        }
    }

    @Override
    public void ShowBanner(int position, int width, int height, int xOffset, int yOffset) {
        super.ShowBanner(position, width, height, xOffset, yOffset);
        logI("ShowBanner : " + position);
        // The banner load is posted to the main looper with a 10 ms delay, after the base-class
        // call.
        GetHandler().sendEmptyMessageDelayed(MSG_LOAD_BANNER, 10);
    }

    @Override
    public void OnDestroyBanner() {
        super.OnDestroyBanner();
        // Destroying and clearing the view makes the next RequestBanner build a new AdView with
        // the current size and offsets.
        if (bannerView != null){
            bannerView.destroy();
            bannerView = null;
        }
    }
}
