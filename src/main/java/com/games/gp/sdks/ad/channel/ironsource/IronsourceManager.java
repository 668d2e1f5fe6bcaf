/*
 * Adapts the IronSource mediation SDK to the shared ad-channel interface, with support for
 * interstitials (AD) and rewarded videos but not banners. The first init call for either type goes
 * through TryInit. TryInit reads the app key from config, attaches both SDK listeners and then
 * starts the SDK. Readiness always checks the local gate first (key present, error limit not
 * reached) before asking the SDK. SDK callbacks are turned into the base class's loaded, display,
 * close, completion and error events.
 */
package com.games.gp.sdks.ad.channel.ironsource;

import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.util.DataCenter;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronsourceManager extends BaseChannel {

    /**
     * Stays empty until TryInit reads the config. Emptiness is both the "not yet initialized" test
     * in TryInit and a gate in CanPlay.
     */
    private String mAppKey = "";

    /**
     * Eagerly created singleton. The private constructor keeps this the only instance.
     */
    private static IronsourceManager _instance = new IronsourceManager();

    public static IronsourceManager getInstance() {
        return _instance;
    }

    private IronsourceManager() {
    }


    @Override
    public ChannelType GetChannel() {
        return ChannelType.ironsource;
    }

    /**
     * Only AD and Video return true; Banner and any other type fall through to false.
     */
    @Override
    public boolean HasAdType(ShowData.PushType type) {
        boolean hasAdType = false;
        switch (type) {
            case AD:
                hasAdType = true;
                break;
            case Banner:
                break;
            case Video:
                hasAdType =true;
                break;
            default:
                break;
        }
        return hasAdType;
    }

    /**
     * AD and Video are playable once the app key is non-empty and IsErrorMax(type) is false. For
     * example, an empty key gives false whatever the error count. Banner and other types are never
     * playable.
     */
    @Override
    public boolean CanPlay(ShowData.PushType type) {
        boolean canPlay = false;
        switch (type)
        {
            case AD:
                if (!(TextUtils.isEmpty(mAppKey) || IsErrorMax(type))) {
                    canPlay = true;
                }
                break;
            case Banner:
                break;
            case Video:
                if(!(TextUtils.isEmpty(mAppKey) || IsErrorMax(type))){
                    canPlay = true;
                }
                break;
            default:
                break;
        }
        return canPlay;
    }


    /**
     * The SDK is queried only after CanPlay passes, so before a key is read this returns false
     * without touching IronSource.
     */
    @Override
    public boolean IsReady(ShowData.PushType type) {
        boolean isReady = false;
        if(CanPlay(type)) {
            switch (type){
                case AD:
                    isReady = IronSource.isInterstitialReady();
                    break;
                case Banner:
                    break;
                case Video:
                    isReady = IronSource.isRewardedVideoAvailable();
                    break;
                default:
                    break;
            }
        }
        return isReady;
    }

    /**
     * Left empty, matching HasAdType's false for Banner.
     */
    @Override
    protected void DoInitBannerLogic() {

    }

    @Override
    protected void DoInitVideoLogic() {
        TryInit();
    }

    @Override
    protected void DoInitAdLogic() {
        // TryInit runs first so the interstitial listener and IronSource.init are in place before
        // the first load reports back.
        TryInit();
        IronSource.loadInterstitial(); //Load the first interstitial
    }

    @Override
    public void ShowAd(int position) {
        // The base class runs first. If nothing is ready, WaitFor(AD) is called instead of
        // showing.
        super.ShowAd(position);
        if(IsReady(ShowData.PushType.AD))
        {
            IronSource.showInterstitial();
        }
        else
        {
            WaitFor(ShowData.PushType.AD);
            Logger.d("ironsource 插屏还没有加载成功");
        }
    }

    @Override
    public void ShowVideo(int position) {
        // Same flow as ShowAd, but checks rewarded-video availability and waits on Video.
        super.ShowVideo(position);
        if(IsReady(ShowData.PushType.Video))
        {
            IronSource.showRewardedVideo();
        }
        else
        {
            WaitFor(ShowData.PushType.Video);
            Logger.d("ironsource 视频还没有加载成功");
        }
    }



    /**
     * Guarded by an empty key, so the listeners and init run once a non-empty key is read. If the
     * config yields an empty string, the guard stays open and the whole block runs again on the
     * next call.
     */
    private void TryInit(){
        if(TextUtils.isEmpty(mAppKey)) {
            mAppKey = DataCenter.GetStringFromConfig("ironsourceKey", "");
            IntegrationHelper.validateIntegration(getActivity());
            // Listeners are set before IronSource.init so that no early callback goes unheard.
            IronSource.setRewardedVideoListener(new RewardedVideoListener() {
                @Override
                public void onRewardedVideoAdOpened() {
                    Logger.d("Video onRewardedVideoAdOpened");
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    Logger.d("Video onRewardedVideoAdClosed");
                    // Completion comes only from onRewardedVideoAdRewarded, so closing without a
                    // reward reports close alone.
                    OnAdClose(ShowData.PushType.Video);
                }

                @Override
                public void onRewardedVideoAvailabilityChanged(boolean available) {
                    Logger.d("Video onRewardedVideoAvailabilityChanged:" + available);
                    // Only a change to available is reported as loaded; a change to unavailable is
                    // ignored.
                    if(available)
                    {
                        OnAdLoaded(ShowData.PushType.Video);
                    }
                }

                @Override
                public void onRewardedVideoAdStarted() {
                    Logger.d("Video onRewardedVideoAdStarted");
                    OnAdDisplay(ShowData.PushType.Video);
                }

                @Override
                public void onRewardedVideoAdEnded() {
                    Logger.d("Video onRewardedVideoAdEnded");
                }

                @Override
                public void onRewardedVideoAdRewarded(Placement placement) {
                    Logger.d("Video onRewardedVideoAdRewarded:" + placement.getRewardName() + " , " + placement.getRewardAmount());
                    OnAdCompletion(ShowData.PushType.Video);
                }

                @Override
                public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                    Logger.d("Video onRewardedVideoAdShowFailed:" + ironSourceError.getErrorMessage() + " , " + ironSourceError.getErrorCode());
                    // The numeric error code is turned into a string by concatenating it with "".
                    OnAdPlayError(ShowData.PushType.Video , ironSourceError.getErrorCode()+"");
                }

                @Override
                public void onRewardedVideoAdClicked(Placement placement) {
                    Logger.d("Video onRewardedVideoAdClicked:" + placement.getRewardName() + " , " + placement.getRewardAmount());
                }
            });
            IronSource.setInterstitialListener(new InterstitialListener() {
                @Override
                public void onInterstitialAdReady() {
                    Logger.d("AD onInterstitialAdReady");
                    OnAdLoaded(ShowData.PushType.AD);
                }

                @Override
                public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                    Logger.d("AD onInterstitialAdLoadFailed:" + ironSourceError.getErrorMessage() + " , " + ironSourceError.getErrorCode());
                    // A load failure goes through the same OnAdPlayError path as a show failure.
                    OnAdPlayError(ShowData.PushType.AD , ironSourceError.getErrorCode()+"");
                }

                @Override
                public void onInterstitialAdOpened() {
                    Logger.d("AD onInterstitialAdOpened");
                    OnAdDisplay(ShowData.PushType.AD);
                }

                @Override
                public void onInterstitialAdClosed() {
                    Logger.d("AD onInterstitialAdClosed");
                    // Close is reported before completion, so every closed interstitial counts as
                    // completed.
                    OnAdClose(ShowData.PushType.AD);
                    OnAdCompletion(ShowData.PushType.AD);

                    // The next interstitial is requested right away, so a later ShowAd can find
                    // one ready.
                    IronSource.loadInterstitial();
                }

                @Override
                public void onInterstitialAdShowSucceeded() {
                    Logger.d("AD onInterstitialAdShowSucceeded");

                }

                @Override
                public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                    Logger.d("AD onInterstitialAdShowFailed:" + ironSourceError.getErrorMessage() + " , " + ironSourceError.getErrorCode());
                    OnAdPlayError(ShowData.PushType.AD , ironSourceError.getErrorCode()+"");
                }

                @Override
                public void onInterstitialAdClicked() {
                    Logger.d("AD onInterstitialAdClicked");
                }
            });
            // Runs last, after the key is read and both listeners are attached.
            IronSource.init(getActivity() , mAppKey);
        }
    }
}
