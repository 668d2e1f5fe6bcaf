/*
 * Connects the Vungle publisher SDK to the shared channel flow, for rewarded video only.
 * DoInitVideoLogic takes the SDK singleton, reads the Vungle id from config, initializes the SDK
 * and turns on sound in the global ad config. It also registers an event listener that maps end,
 * start, unavailable and playable-changed events to the base class callbacks. CanPlay requires the
 * id, and ShowVideo and IsReady ask the SDK whether an ad is playable. A show request that comes
 * before an ad is playable falls back to WaitFor.
 */
package com.games.gp.sdks.ad.channel.vungle;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.util.DataCenter;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class VungleManager extends BaseChannel{
    private static VungleManager Instance = new VungleManager();
    public static VungleManager getInstance(){return Instance;}
    private VungleManager(){

    }

    /**
     * Null until video init runs, which is why ShowVideo checks for null before asking whether an
     * ad is playable.
     */
    private VunglePub vunglePub = null;
    private String vungleId = "";
    @Override
    protected void DoInitAdLogic() {

    }

    @Override
    protected void DoInitBannerLogic() {

    }

    @Override
    protected void DoInitVideoLogic() {
        // vunglePub is assigned before vungleId is read, so a non-empty vungleId means init has
        // already set vunglePub from VunglePub.getInstance().
        vunglePub = VunglePub.getInstance();
        vungleId = DataCenter.GetStringFromConfig("vungleId","");
        if ("".equals(vungleId)){
            OnParamError(ShowData.PushType.Video);
        }else{
            logI("vungleId:"+vungleId);
            // The init result is only logged, and the sound setting and listener are applied
            // whether it returned true or false.
            boolean isInit = vunglePub.init(AdSDKApi.GetContext(), vungleId);
            Logger.e("Vungle 初始化 : "+ isInit);
            AdConfig globalAdConfig = vunglePub.getGlobalAdConfig();
            if (globalAdConfig!=null) {
                globalAdConfig.setSoundEnabled(true);
            }
            vunglePub.setEventListeners(new EventListener() {
                @Override
                public void onAdEnd(boolean completed, boolean isCTAClicked) {
                    OnAdClose(ShowData.PushType.Video);
                    // Any end that is not completed is reported as a skip, after the close
                    // callback.
                    if (completed){
                        OnAdCompletion(ShowData.PushType.Video);
                    }else {
                        OnAdSkip();
                    }
                }

                @Override
                public void onAdStart() {
                    OnAdDisplay(ShowData.PushType.Video);
                }

                @Override
                public void onAdUnavailable(String reason) {
                    OnAdPlayError(ShowData.PushType.Video,reason);
                }

                @Override
                public void onAdPlayableChanged(boolean isAdPlayable) {
                    logI("onAdPlayableChanged => isAdPlayable = "+ isAdPlayable);
                    // Only a change to playable counts as loaded, while a change to not playable
                    // is logged and nothing else.
                    if (isAdPlayable){
                        OnAdLoaded(ShowData.PushType.Video);
                    }
                }

                @Override
                @Deprecated
                public void onVideoView(boolean completed, int watchedMillis, int videoDurationMillis) {
                    logI("onVideoView");
                }
            });
        }
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.vungle;
    }

    @Override
    public boolean CanPlay(ShowData.PushType type) {
        boolean result = false;
        switch (type) {
            case Video:
                result = !"".equals(vungleId) && !IsErrorMax(type);
                break;
            case Banner:
            case Android_Native:
                break;
        }
        return result;
    }

    @Override
    public boolean HasAdType(ShowData.PushType type) {
        boolean result = false;
        switch (type){
            case Readme_Rec:
            case Readme_Bottom:
            case Video_Pause:
            case Web_Front:
            case Web_App:
            case Web_Page:
            case Web_View:
                break;
            case Video:
                result = true;
                break;
            case Banner:
            case Android_Native:
                break;
        }
        return result;
    }


    @Override
    public void ShowVideo(int index) {
        super.ShowVideo(index);
        // With no SDK instance or no playable ad, the request goes to WaitFor rather than failing.
        if (vunglePub != null && vunglePub.isAdPlayable()){
            vunglePub.playAd();
        }else{
            WaitFor(ShowData.PushType.Video);
        }
    }

    @Override
    public boolean IsReady(ShowData.PushType type) {
        boolean result = false;
        // For Video this passes only with a configured id and while IsErrorMax is false, and that
        // id is set only after vunglePub, so the direct isAdPlayable call below runs after init
        // has assigned the instance.
        if (CanPlay(type)) {
            switch (type) {
                case Video:
                    result = vunglePub.isAdPlayable();
                    break;
                case Banner:
                    result = true;
                    break;
                case Android_Native:
                case Readme_Rec:
                case Readme_Bottom:
                case Video_Pause:
                case Web_Front:
                case Web_App:
                case Web_View:
                case Web_Page:
                    break;
                default:
                    break;
            }
        }
        return result;
    }
}
