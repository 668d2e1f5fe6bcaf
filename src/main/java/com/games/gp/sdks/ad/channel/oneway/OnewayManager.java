/*
 * Connects the Oneway video SDK to the shared channel flow, for rewarded video only.
 * DoInitVideoLogic reads the publish id from config, initializes the SDK once and registers a
 * listener. The listener turns SDK events into the base class callbacks: loaded, display, close,
 * completion, skip, no fill and play error. CanPlay, HasAdType and IsReady answer positively only
 * for Video. ShowVideo plays when the SDK reports a playable ad and otherwise hands the request to
 * WaitFor, and CanPlay later checks the publish id read during init.
 */
package com.games.gp.sdks.ad.channel.oneway;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.util.DataCenter;

import mobi.oneway.sdk.OnewaySdk;
import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.OnewaySdkListener;
import mobi.oneway.sdk.OnewayVideoFinishType;

public class OnewayManager extends BaseChannel{
    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static OnewayManager Instance = new OnewayManager();
    public static OnewayManager getInstance(){return Instance;}
    /**
     * Stays empty until video init reads a non-empty value from config, and CanPlay treats empty
     * as not configured.
     */
    private String onewayPublishId = "";
    @Override
    protected void DoInitAdLogic() {
    }

    @Override
    protected void DoInitBannerLogic() {

    }

    @Override
    protected void DoInitVideoLogic() {
        // When the SDK reports it is already initialized, the whole block is skipped, so the
        // publish id keeps whatever value this field already holds and no listener is registered
        // again.
        if (!OnewaySdk.isInited()){
            onewayPublishId = DataCenter.GetStringFromConfig("onewayPublishId","");
            // A missing config key yields the default empty string, which is reported as a
            // parameter error instead of starting init.
            if ("".equals(onewayPublishId)){
                OnParamError(ShowData.PushType.Video);
            }else{
                logI("开始初始化Oneway广告=>"+onewayPublishId);
                if (AdSDKApi.isDebugMode){
                    OnewaySdk.setDebugMode(true);
                }
                OnewaySdk.init(AdSDKApi.GetContext(), onewayPublishId, new OnewaySdkListener() {
                    @Override
                    public void onAdFinish(String placementId, OnewayVideoFinishType onewayVideoFinishType) {
                        // Close is reported before the outcome for every finish type, and a finish
                        // type other than the three handled here produces only the close callback.
                        OnAdClose(ShowData.PushType.Video);
                        if (onewayVideoFinishType == OnewayVideoFinishType.SKIPPED) {
                            OnAdSkip();
                        }else if (onewayVideoFinishType == OnewayVideoFinishType.COMPLETED) {
                            OnAdCompletion(ShowData.PushType.Video);
                        }else if (onewayVideoFinishType == OnewayVideoFinishType.ERROR) {
                            Logger.e(onewayVideoFinishType.name() +"==>"+ placementId);
                            OnAdPlayError(ShowData.PushType.Video,onewayVideoFinishType.name());
                        }
                    }

                    @Override
                    public void onAdReady(String placementId) {
                        OnAdLoaded(ShowData.PushType.Video);
                    }

                    @Override
                    public void onAdStart(String placementId) {
                        OnAdDisplay(ShowData.PushType.Video);
                    }

                    @Override
                    public void onSdkError(OnewaySdkError onewaySdkError, String message) {
                        // Only a no-fill error is told apart, and every other SDK error goes to
                        // the play error callback with the SDK's message.
                        if (OnewaySdkError.CAMPAIGN_NO_FILL == onewaySdkError){
                            OnAdNoFill(ShowData.PushType.Video);
                        }else{
                            OnAdPlayError(ShowData.PushType.Video,message);
                        }
                    }
                });
            }
        }
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.oneway;
    }

    @Override
    public boolean CanPlay(ShowData.PushType type) {
        boolean result = false;
        switch (type) {
            case Video:
                // Video is playable only with a configured publish id and while IsErrorMax is
                // false for Video. Other types stay false.
                result = !"".equals(onewayPublishId) && !IsErrorMax(type);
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
            case Web_Page:
            case Readme_Rec:
            case Readme_Bottom:
            case Video_Pause:
            case Web_Front:
            case Web_App:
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
    public void ShowAd(int index) {
        super.ShowAd(index);
    }

    @Override
    public void ShowVideo(int index) {
        super.ShowVideo(index);
        // super.ShowVideo runs first in every case, and if no placement ad is playable yet, the
        // request is passed to WaitFor instead of being dropped.
        if(OnewaySdk.isPlacementAdPlayable()){
            OnewaySdk.showAdVideo(AdSDKApi.GetContext());
        }else{
            Logger.d("Oneway广告还没有准备好");
            WaitFor(ShowData.PushType.Video);
        }
    }

    @Override
    public boolean IsReady(ShowData.PushType type) {
        boolean result = false;
        // CanPlay gates every type, so for Video the SDK's playable state is consulted only after
        // the config and the error limit allow it.
        if (CanPlay(type)) {
            switch (type) {
                case Video:
                    result = OnewaySdk.isPlacementAdPlayable();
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
