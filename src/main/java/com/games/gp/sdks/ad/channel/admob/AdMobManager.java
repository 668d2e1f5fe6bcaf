/*
 * Adapts Google Mobile Ads to the shared BaseChannel contract for three formats: interstitial
 * (AD), rewarded video (Video) and banner. Each DoInit*Logic reads its unit id from DataCenter
 * config, reports OnParamError and stops if the id is empty, and otherwise builds the ad object
 * and its listener. Listener callbacks forward SDK events to BaseChannel's On* methods. Every
 * load, including reloads after a close, is posted to a main-looper Handler, so SDK load calls and
 * banner view creation run on the main thread. Show calls display a loaded ad or fall back to
 * WaitFor.
 */
package com.games.gp.sdks.ad.channel.admob;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.games.gp.sdks.ad.util.DataCenter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdMobManager extends BaseChannel {
    private static AdMobManager _instance = new AdMobManager();

    private AdMobManager() {
    }

    public static AdMobManager getInstance() {
        return _instance;
    }

    private String videoId = "";// 激励视频
    private RewardedVideoAd mVideo;
    /**
     * Static, so the static RequestNewInterstitial can reach it; it is created only when
     * DoInitAdLogic gets past both id checks.
     */
    private static InterstitialAd mInterstitialAd;
    private String interstitialId = "";// 插屏广告

    private String bannerId = "";// Banner
    private String admobId = "";

    private AdView bannerView = null;

    @Override public ChannelType GetChannel() {
        return ChannelType.admob;
    }

    @Override protected void DoInitBannerLogic() {
        bannerId = DataCenter.GetStringFromConfig("admobBanner", "");
        logI("bannerId:" + bannerId);
    }

    /**
     * Playable means the format's unit id was configured and IsErrorMax reports false. Because
     * each id is assigned just before the object that needs it is built, a true result for AD or
     * Video also means mInterstitialAd or mVideo exists.
     */
    @Override public boolean CanPlay(PushType type) {
        boolean ret = true;
        switch (type) {
            case AD:
                ret = !"".equals(interstitialId) && !IsErrorMax(type);
                break;
            case Video:
                ret = !"".equals(videoId) && !IsErrorMax(type);
                break;
            case Banner:
                ret = !"".equals(bannerId) && !IsErrorMax(type);
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }

    /**
     * Both the app id and the interstitial unit id must be configured; either one missing reports
     * a parameter error and leaves the interstitial unbuilt. MobileAds is initialized here with
     * the app id before the interstitial is created.
     */
    @Override protected void DoInitAdLogic() {
        admobId = DataCenter.GetStringFromConfig("admobId", "");
        logI("admobId:" + admobId);
        if ("".equals(admobId)) {
            OnParamError(ShowData.PushType.AD);
            return;
        }
        interstitialId = DataCenter.GetStringFromConfig("admobAd", "");
        if ("".equals(interstitialId)) {
            OnParamError(ShowData.PushType.AD);
            return;
        }
        logI("插屏开始初始化 interstitialId:" + interstitialId);
        MobileAds.initialize(AdSDKApi.GetContext(), admobId);
        mInterstitialAd = new InterstitialAd(AdSDKApi.GetContext());
        mInterstitialAd.setAdUnitId(interstitialId);
        mInterstitialAd.setAdListener(new AdListener() {
            // Load failures go to OnAdPlayError with the numeric code converted to a string, not
            // to OnAdNoFill.
            @Override public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                OnAdPlayError(PushType.AD, "" + errorCode);
            }

            @Override public void onAdLoaded() {
                super.onAdLoaded();
                OnAdLoaded(ShowData.PushType.AD);
            }

            @Override public void onAdOpened() {
                super.onAdOpened();
                OnAdDisplay(ShowData.PushType.AD);
            }

            @Override public void onAdLeftApplication() {
                super.onAdLeftApplication();
                logE("onAdLeftApplication");
            }

            // Closing counts as closed and completed, then a reload is posted through the handler
            // so the next interstitial starts loading on the main thread.
            @Override public void onAdClosed() {
                super.onAdClosed();
                OnAdClose(ShowData.PushType.AD);
                OnAdCompletion(PushType.AD);
                GetHandler().sendEmptyMessage(MSG_LOAD_AD);
            }
        });

        // The first load is posted rather than called directly, so it runs on the main looper.
        GetHandler().sendEmptyMessage(MSG_LOAD_AD);
    }

    /**
     * Created lazily on first use; the message codes below select which load or build step runs.
     */
    private Handler mHandler = null;
    private final static int MSG_LOAD_AD = 1;
    private final static int MSG_LOAD_VIDEO = 2;
    private final static int MSG_LOAD_BANNER = 3;
    private final static int MSG_INIT_BANNER_VIEW = 4;

    private Handler GetHandler() {
        if (null == mHandler) {
            // Bound to the main looper, so every posted load runs on the UI thread whatever thread
            // sent it. The switch runs before super.dispatchMessage, and unknown codes are only
            // passed on to the base dispatch.
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_INIT_BANNER_VIEW:
                            DoInitBanner();
                            break;
                        case MSG_LOAD_AD:
                            RequestNewInterstitial();
                            break;
                        case MSG_LOAD_VIDEO:
                            RequestNewVideo();
                            break;
                        case MSG_LOAD_BANNER:
                            RequestNewBanner();
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }

    /**
     * Builds the AdView and adds it to the banner container. mBannerWidth is rescaled and written
     * back, then used with mBannerHeight as the AdSize, so the stored field is in the scaled units
     * afterwards.
     */
    private void DoInitBanner() {
        Logger.d("DoInitBanner");
        mBannerWidth = convertToBannerSize(mBannerWidth);
        bannerView = new AdView(AdSDKApi.GetContext());
        bannerView.setAdUnitId(bannerId);
        bannerView.setAdListener(new AdListener() {
            @Override public void onAdLoaded() {
                Logger.d(GetChannel().GetName() + " Banner onAdLoaded");
                OnAdLoaded(ShowData.PushType.Banner);
                // A loaded banner is reported as both loaded and completed, since showing it needs
                // no further user action.
                OnAdCompletion(ShowData.PushType.Banner);
            }

            @Override public void onAdFailedToLoad(int errorCode) {
                OnAdPlayError(ShowData.PushType.Banner, "" + errorCode);
            }

            @Override public void onAdOpened() {
                logI("Banner onAdOpened");
            }

            @Override public void onAdLeftApplication() {
                logI("Banner onAdLeftApplication");
            }

            @Override public void onAdClosed() {
                logI("Banner onAdClosed");
            }

            @Override public void onAdClicked() {
                logI("Banner onAdClicked");
            }

            @Override public void onAdImpression() {
                logI("Banner onAdImpression");
            }

        });
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Integer.parseInt throws NumberFormatException if the configured bannerPos is not a
        // number.
        int bannerPos = Integer.parseInt(DataCenter.GetStringFromConfig("bannerPos", "0"));

        bannerView.setAdSize(new AdSize(mBannerWidth, mBannerHeight));
       // Positive width and height pin the banner bottom-left, using the x offset as the left
       // margin and the y offset as the bottom margin. Otherwise bannerPos 1 puts it at the top
       // and any other value at the bottom.
       if (mBannerHeight > 0 && mBannerWidth > 0) {
           layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
           layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
           layoutParam.setMargins(mBannerXOffset, 0, 0, mBannerYOffset);
       } else if (bannerPos == 1) {
           layoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
           layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        GetBannerContainer().addView(bannerView, layoutParam);
    }

    /**
     * Needs only the video unit id; without it a parameter error is reported and mVideo stays
     * null. The rewarded instance is taken from the current activity, and the first load is posted
     * to the main-looper handler.
     */
    @Override protected void DoInitVideoLogic() {
        videoId = DataCenter.GetStringFromConfig("admobVideo", "");
        if ("".equals(videoId)) {
            OnParamError(ShowData.PushType.Video);
            return;
        }
        mVideo = MobileAds.getRewardedVideoAdInstance(getActivity());
        mVideo.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override public void onRewardedVideoAdLoaded() {
                OnAdLoaded(ShowData.PushType.Video);
            }

            @Override public void onRewardedVideoAdOpened() {
                OnAdDisplay(ShowData.PushType.Video);
            }

            @Override public void onRewardedVideoStarted() {
                logI("onRewardedVideoStarted");
            }

            // Closing reports the close and posts a reload. Completion is reported separately by
            // onRewarded, so a video closed before the reward never counts as completed.
            @Override public void onRewardedVideoAdClosed() {
                OnAdClose(ShowData.PushType.Video);
                GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
            }

            @Override public void onRewarded(RewardItem rewardItem) {
                OnAdCompletion(ShowData.PushType.Video);
            }

            @Override public void onRewardedVideoAdLeftApplication() {
                logI("onRewardedVideoAdLeftApplication");
            }

            @Override public void onRewardedVideoAdFailedToLoad(int errorCode) {
                logI("onRewardedVideoAdFailedToLoad : " + errorCode);
                // Error code 3 is reported as no fill and every other code as a play error, so the
                // base class can tell the two apart.
                if (errorCode == 3) {
                    OnAdNoFill(ShowData.PushType.Video);
                } else {
                    OnAdPlayError(ShowData.PushType.Video, "" + errorCode);
                }
            }

        });

        GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
    }

    private void RequestNewVideo() {
        // Every request in this class is built the same way, with the same test-device id added to
        // the builder.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("0B27845CF656EEB826B61A0B56B07FBA").build();
        mVideo.loadAd(videoId, adRequest);
    }

    /**
     * An empty banner id reports a parameter error. A missing view, for example after
     * OnDestroyBanner, is rebuilt before loading, so this message works on its own without
     * MSG_INIT_BANNER_VIEW.
     */
    private void RequestNewBanner() {
        if ("".equals(bannerId)) {
            OnParamError(ShowData.PushType.Banner);
            return;
        }
        if (null == bannerView) {
            DoInitBanner();
        }
        logI("RequestNewBanner");
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("0B27845CF656EEB826B61A0B56B07FBA").build();
        bannerView.loadAd(adRequest);
    }

    private static void RequestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("0B27845CF656EEB826B61A0B56B07FBA").build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override public boolean HasAdType(PushType type) {
        boolean bRet = false;
        switch (type) {
            case AD:
            case Video:
            case Banner:
                bRet = true;
                break;
        }
        return bRet;
    }

    /**
     * AD and Video report the SDK's own isLoaded state, but only after CanPlay passes, which
     * guarantees the ad object was built.
     */
    @Override public boolean IsReady(PushType type) {
        boolean bRet = false;
        if (CanPlay(type)) {
            switch (type) {
                case AD: {
                    bRet = mInterstitialAd.isLoaded();
                    break;
                }
                case Video:
                    bRet = mVideo.isLoaded();
                    break;
                // A playable banner always counts as ready here, whatever its load state.
                case Banner:
                    // TODO 是否Banner一直填充
                    bRet = true;
                    break;
            }
        }
        return bRet;
    }

    /**
     * Checks isLoaded directly instead of IsReady. An unloaded interstitial is handed to WaitFor
     * after the base ShowAd has run.
     */
    @Override public void ShowAd(int source) {
        super.ShowAd(source);

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            WaitFor(ShowData.PushType.AD);
            Logger.d("admob" + "插屏还没有加载成功");
        }

    }

    /**
     * Destroys and drops the view, so the next RequestNewBanner builds a fresh one.
     */
    @Override public void OnDestroyBanner() {
        super.OnDestroyBanner();
        if (null != bannerView) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    /**
     * Turns a pixel width into units of a 360-wide design width. For example, 540 px on a
     * 1080-px-wide screen gives 540 / 1080 * 360 = 180; the cast truncates any fraction.
     */
    private static int convertToBannerSize(int width) {
        // 根据屏幕像素：360 ==> 设计分辨率的比值 放大像素
        return (int) (width * 1.0f / AdSDKApi.GetContext().getResources().getDisplayMetrics().widthPixels * 360);
    }

    /**
     * The base class receives the position, size and offsets first, and DoInitBanner reads them
     * later as the mBanner fields. The load is then posted with a 10 ms delay so it runs on the
     * main thread.
     */
    @Override public void ShowBanner(int pos, int width, int height, int xOffset, int yOffset) {
        Logger.d("ShowBanner : " + pos);
        super.ShowBanner(pos, width, height, xOffset, yOffset);

        GetHandler().sendEmptyMessageDelayed(MSG_LOAD_BANNER, 10);
    }

    /**
     * Same pattern as ShowAd: the base call first, then show if the SDK reports the video loaded,
     * otherwise WaitFor.
     */
    @Override public void ShowVideo(int source) {
        super.ShowVideo(source);

        if (mVideo.isLoaded()) {
            mVideo.show();
        } else {
            WaitFor(ShowData.PushType.Video);
            Logger.d("admob" + "视频还没有加载成功");
        }

    }

}
