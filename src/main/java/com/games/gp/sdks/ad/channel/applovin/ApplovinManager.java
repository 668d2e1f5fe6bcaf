/*
 * Connects the AppLovin SDK to the BaseChannel contract for interstitial (AD) and rewarded video
 * ads, with no banner support. A single eagerly created instance holds one interstitial dialog,
 * built in DoInitAdLogic, and one incentivized video object, built in DoInitVideoLogic after a
 * one-time SDK initialization and preloaded at once. SDK callbacks are turned into base-class
 * events such as OnAdLoaded, OnAdNoFill, OnAdPlayError, OnAdDisplay, OnAdClose, OnAdCompletion and
 * OnAdSkip. IsReady combines the base-class error limit from CanPlay with the SDK's own readiness,
 * and the Show methods either display at once or hand off to WaitFor.
 */
package com.games.gp.sdks.ad.channel.applovin;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;

import java.util.Map;

public class ApplovinManager extends BaseChannel {

    /**
     * Created when the class loads; the private constructor keeps getInstance as the only way in.
     */
    private static ApplovinManager _instance = new ApplovinManager();

    private AppLovinInterstitialAdDialog mAdMgr = null;
    private AppLovinIncentivizedInterstitial mVideoMgr = null;

    /**
     * Set before initializeSdk runs, so InitSDK starts the SDK at most once per process even if
     * called again.
     */
    private boolean isAlreadyInit = false;

    private ApplovinManager() {
    }

    public static ApplovinManager getInstance() {
        return _instance;
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.applovin;
    }

    @Override
    public boolean HasAdType(ShowData.PushType pt) {
        // Video and AD are served; Banner and any other type report false.
        switch (pt) {
            case Video:
            case AD:
                return true;
            case Banner:
                return false;
        }
        return false;
    }

    private void InitSDK() {
        if (isAlreadyInit == false) {
            isAlreadyInit = true;
            AppLovinSdk.initializeSdk(getActivity());
        }
    }

    @Override
    protected void DoInitAdLogic() {
        // The dialog is bound to the SDK instance for the current activity; the ad listeners below
        // are the only path by which this channel learns about interstitial loads.
        mAdMgr = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(getActivity()), getActivity());
        mAdMgr.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                Logger.d("AD adDisplayed:" + appLovinAd.getZoneId());
                OnAdDisplay(ShowData.PushType.AD);
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                Logger.d("AD adHidden:" + appLovinAd.getZoneId());
                OnAdClose(ShowData.PushType.AD);
                OnAdCompletion(ShowData.PushType.AD);
            }
        });

        mAdMgr.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                Logger.d("AD adReceived:" + appLovinAd.getZoneId());
                OnAdLoaded(ShowData.PushType.AD);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                Logger.e("AD  failedToReceiveAd : " + errorCode);
                // The code treats error code 204 as no-fill; any other code is reported as a play
                // error with the code as text, so code 500 becomes the message "500".
                if (errorCode == 204) {
                    OnAdNoFill(ShowData.PushType.AD);
                } else {
                    OnAdPlayError(ShowData.PushType.AD, "" + errorCode);
                }
            }
        });
    }

    @Override
    protected void DoInitBannerLogic() {

    }

    @Override
    protected void DoInitVideoLogic() {
        InitSDK();
        mVideoMgr = AppLovinIncentivizedInterstitial.create(getActivity());
        RequestVideo();
    }

    /**
     * Called once at video init and again each time a video is hidden, so a new video is always
     * being fetched after the previous one closes.
     */
    private void RequestVideo() {
        mVideoMgr.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                Logger.e("applovin Video adReceived : " + appLovinAd.getAdIdNumber());
                OnAdLoaded(ShowData.PushType.Video);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                Logger.e("applovin Video failedToReceiveAd : " + errorCode);
                if (errorCode == 204) {
                    OnAdNoFill(ShowData.PushType.Video);
                } else {
                    OnAdPlayError(ShowData.PushType.Video, "" + errorCode);
                }
            }
        });
    }

    /**
     * Every callback here only logs, and none raises a base-class event, so a reward is signalled
     * through mPlayListener's completion instead.
     */
    private AppLovinAdRewardListener mRewardListener = new AppLovinAdRewardListener() {
        @Override
        public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
            Logger.e("applovin userDeclinedToViewAd:" + appLovinAd.getType());
        }

        @Override
        public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
            Logger.e("applovin userOverQuota:" + appLovinAd.getType());
        }

        @Override
        public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
            Logger.e("applovin userRewardRejected:" + appLovinAd.getType());
        }

        @Override
        public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
            Logger.e("applovin userRewardVerified:" + appLovinAd.getType());
        }

        @Override
        public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
            Logger.e("applovin validationRequestFailed:" + appLovinAd.getType());
        }
    };

    /**
     * Playback start counts as the video's display event; percentViewed is logged only and does
     * not affect the outcome.
     */
    private AppLovinAdVideoPlaybackListener mPlayListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
            Logger.e("applovin videoPlaybackBegan:" + appLovinAd.getType());
            OnAdDisplay(ShowData.PushType.Video);
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
            Logger.e("applovin videoPlaybackEnded:" + appLovinAd.getType() + " , " + percentViewed + " , " + fullyWatched);
            // true reports completion, false reports a skip.
            if (fullyWatched) {
                OnAdCompletion(ShowData.PushType.Video);
            } else {
                OnAdSkip();
            }
        }
    };

    /**
     * adDisplayed only logs because the display event already comes from playback start; adHidden
     * closes the video and starts the next preload.
     */
    private AppLovinAdDisplayListener mDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            Logger.e("applovin adDisplayed:" + appLovinAd.getType());
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            OnAdClose(ShowData.PushType.Video);
            RequestVideo();
        }
    };

    @Override
    public boolean CanPlay(ShowData.PushType pt) {
        // AD and Video are both playable until the base-class error limit for that type is
        // reached; Banner never is.
        switch (pt) {
            case AD:
                if (IsErrorMax(pt)) {
                    return false;
                } else {
                    return true;
                }
            case Video:
                if (IsErrorMax(pt)) {
                    return false;
                } else {
                    return true;
                }
            case Banner:
                return false;
        }
        return false;
    }

    @Override
    public boolean IsReady(ShowData.PushType pt) {
        // Stays false unless CanPlay passes and the matching SDK object exists and reports a
        // loaded ad, so Banner always yields false.
        boolean bRet = false;
        if (CanPlay(pt)) {
            switch (pt) {
                case AD:
                    if (mAdMgr != null && mAdMgr.isAdReadyToDisplay()) {
                        bRet = true;
                    }
                    break;
                case Video:
                    if (mVideoMgr != null && mVideoMgr.isAdReadyToDisplay()) {
                        bRet = true;
                    }
                    break;
            }
        }
        return bRet;
    }

    @Override
    public void ShowAd(int nLogicID) {
        // The base-class call runs first, before the readiness check.
        super.ShowAd(nLogicID);
        if (IsReady(ShowData.PushType.AD)) {
            mAdMgr.show();
        } else {
            //显示前 先加载，之后等待广告加载出来后显示
            WaitFor(ShowData.PushType.AD);
            Logger.d("applovin 插屏还没有加载成功");
        }
    }

    @Override
    public void ShowVideo(int nLogicID) {
        super.ShowVideo(nLogicID);
        // mVideoMgr is read directly here, so DoInitVideoLogic must have run before ShowVideo is
        // called.
        Logger.e("applovin mVideoMgr.isAdReadyToDisplay() = " + mVideoMgr.isAdReadyToDisplay());
        if (IsReady(ShowData.PushType.Video)) {
            // The reward, playback and display listeners are attached at show time, which is when
            // the video's events get routed to this channel.
            mVideoMgr.show(AdSDKApi.GetContext(), mRewardListener, mPlayListener, mDisplayListener);
        } else {
            //显示前 先加载，之后等待广告加载出来后显示
            WaitFor(ShowData.PushType.Video);
            Logger.d("applovin 视频还没有加载成功");
        }
    }
}
