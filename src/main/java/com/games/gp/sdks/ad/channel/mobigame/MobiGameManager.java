/*
 * Adapts the static MobiGame API to the BaseChannel contract for interstitials (AD) and rewarded
 * videos, with no banner support. The single shared instance keeps one flag per ad kind so each
 * init registers its MobiGame listener at most once. Those listeners turn MobiGame callbacks into
 * BaseChannel events such as loaded, display, close, completion, skip, no fill and play error.
 * Show requests call the BaseChannel version first, then either show at once when MobiGame reports
 * ready or fall back to WaitFor.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;

public class MobiGameManager extends BaseChannel{
    /**
     * Created eagerly; the private constructor keeps getInstance as the only way to reach it.
     */
    private static MobiGameManager Instance = new MobiGameManager();

    public static MobiGameManager getInstance(){
        return Instance;
    }

    private MobiGameManager(){

    }

    /**
     * Set before InitVideo is called and never cleared, so repeated DoInitVideoLogic calls do
     * nothing.
     */
    private boolean mIsVideoInited = false;

    @Override
    public boolean CanPlay(ShowData.PushType type) {
        boolean ret = false;

        switch (type)
        {
            case AD:
                // An interstitial is refused while a MobiAdGamePage instance exists and is
                // showing, so a second one is not opened over the first; unlike Video, no error
                // limit is checked here.
                ret = MobiGame.CanShowAd() && !(MobiAdGamePage.Instance != null && MobiAdGamePage.Instance.isShowing());
                break;

            case Video:
                ret = MobiGame.CanShowVideo() && !IsErrorMax(type);
                break;
        }

        return ret;
    }

    @Override
    public boolean HasAdType(ShowData.PushType type) {

        // Banner and any type the switch does not list fall through to false.
        boolean ret = false;

        switch (type)
        {
            case AD:
            case Video:
                ret = true;
                break;

            case Banner:
                ret = false;
                break;
        }

        return ret;
    }

    /**
     * Same once-only guard as mIsVideoInited, for the interstitial listener.
     */
    private boolean isAlreadyInitAd = false;

    @Override
    protected void DoInitAdLogic() {

        if (!isAlreadyInitAd)
        {
            isAlreadyInitAd = true;

            Logger.d("开始初始化Mobi广告");

            MobiGame.InitAd(GPSDK.staIshorizontal,new MobiGame.MobiAdListener() {
                @Override
                public void OnAdReady() {
                    OnAdLoaded(ShowData.PushType.AD);
                }

                @Override
                public void OnAdClick() {
                    Logger.d(GetChannel().GetName() + " Ad OnClick");
                }

                @Override
                public void OnAdClose() {
                    // Qualified with MobiGameManager.super because inside this listener an
                    // unqualified OnAdClose resolves to the listener's own no-argument method.
                    // Close is reported before completion.
                    MobiGameManager.super.OnAdClose(ShowData.PushType.AD);

                    OnAdCompletion(ShowData.PushType.AD);
                }

                @Override
                public void OnNoFill() {
                    OnAdNoFill(ShowData.PushType.AD);
                }

                @Override
                public void OnAdFail(String msg) {
                    OnAdPlayError(ShowData.PushType.AD,msg);
                }

                @Override
                public void OnAdStart() {
                    OnAdDisplay(ShowData.PushType.AD);
                }

                @Override
                public void ImageNotLoaded() {
                    Logger.d(GetChannel().GetName() + " Ad ImageNotLoaded");
                }
            });
        }
    }

    @Override
    protected void DoInitBannerLogic() {

    }

    @Override
    protected void DoInitVideoLogic() {

        if (!mIsVideoInited)
        {
            mIsVideoInited = true;

            Logger.d("开始初始化Mobi视频");

            MobiGame.InitVideo(GPSDK.staIshorizontal,new MobiGame.MobiVideoListener() {
                @Override
                public void OnVideoReady() {
                    OnAdLoaded(ShowData.PushType.Video);
                }

                @Override
                public void OnVideoClick() {
                    Logger.d(GetChannel().GetName() + " Video OnClick");
                }

                @Override
                public void OnVideoEnd(boolean skipped) {

                    // A skipped video reports only a skip, never completion.
                    if (skipped)
                    {
                        OnAdSkip();
                    }
                    else
                    {
                        OnAdCompletion(ShowData.PushType.Video);
                    }
                }

                @Override
                public void OnVideoClose() {
                    // No qualifier is needed here because the video listener's close method has a
                    // different name.
                    OnAdClose(ShowData.PushType.Video);
                }

                @Override
                public void OnNoFill() {
                    OnAdNoFill(ShowData.PushType.Video);
                }

                @Override
                public void OnVideoFail(String msg) {
                    OnAdPlayError(ShowData.PushType.Video,msg);
                }

                @Override
                public void OnVideoStart() {
                    OnAdDisplay(ShowData.PushType.Video);
                }
            });
        }
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.gmg;
    }

    @Override
    public boolean IsReady(ShowData.PushType type) {

        boolean ret = false;

        // CanPlay is checked first, so a type blocked by the error limit or an open page reads as
        // not ready even when MobiGame has one loaded.
        if (CanPlay(type))
        {
            switch (type)
            {
                case AD:
                    ret = MobiGame.IsAdReady();
                    break;

                case Video:
                    ret = MobiGame.IsVideoReady();
                    break;

                case Banner:
                    ret = true;
            }
        }

        return ret;
    }

    @Override
    public void ShowAd(int position) {
        // The BaseChannel show logic runs before the readiness check, whichever branch follows.
        super.ShowAd(position);

        if (MobiGame.IsAdReady())
        {
            MobiGame.ShowAd();
        }
        else
        {
            WaitFor(ShowData.PushType.AD);
        }
    }

    @Override
    public void ShowVideo(int position) {
        super.ShowVideo(position);

        if (MobiGame.IsVideoReady())
        {
            MobiGame.ShowVideo();
        }
        else
        {
            WaitFor(ShowData.PushType.Video);
        }
    }
}
