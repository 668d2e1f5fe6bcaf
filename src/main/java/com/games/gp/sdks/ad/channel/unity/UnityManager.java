/*
 * Connects the Unity Ads SDK to the shared channel flow, for rewarded video only. DoInitVideoLogic
 * reads the app id and an optional placement id from config into static fields. It then
 * initializes the SDK with a listener that maps ready, start, finish and error events onto the
 * base class callbacks. ShowVideo and IsReady use the configured placement when one is set and the
 * SDK default otherwise, while CanPlay depends only on the app id being present. A show request
 * made before an ad is ready is handed to WaitFor.
 */
package com.games.gp.sdks.ad.channel.unity;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.util.DataCenter;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityManager extends BaseChannel{
    /**
     * The private constructor plus the eager static instance make getInstance the only way to
     * reach this channel.
     */
    private UnityManager(){}
    private static UnityManager Manager = new UnityManager();
    public static UnityManager getInstance(){return Manager; }

    @Override
    protected void DoInitBannerLogic() {

    }

    /**
     * These are static, so the values read by init are shared with the listener and with the show
     * and readiness checks. An empty placementId means the SDK's default placement is used.
     */
    static String placementId="";
    static String appId="";

    @Override
    protected void DoInitVideoLogic() {
        // There is no already-initialized guard here, so each call re-reads both ids and calls
        // UnityAds.initialize again.
        placementId = DataCenter.GetStringFromConfig("unityPlacementId","");
        appId = DataCenter.GetStringFromConfig("unityId","");
        // The app id comes from unityId first, then from unityIdG, and only when both are empty is
        // a parameter error reported and init skipped.
        if ("".equals(appId)){ appId = DataCenter.GetStringFromConfig("unityIdG","");}
        if ("".equals(appId)){
            OnParamError(ShowData.PushType.Video);
        }else{
            logI("Intialize appId: "+appId);
            logI("Intialize placementId: "+placementId);
            UnityAds.initialize(AdSDKApi.GetContext(), appId, new IUnityAdsListener() {
                @Override
                public void onUnityAdsReady(String zone) {
                    // Only readiness of the configured placement, or of the default one when none
                    // is configured, counts as loaded. Ready events for other placements are ignored.
                    if ("".equals(placementId) ? UnityAds.isReady() : placementId.equals(zone)){
                        OnAdLoaded(ShowData.PushType.Video);
                    }
                }

                @Override
                public void onUnityAdsStart(String zone) {
                    OnAdDisplay(ShowData.PushType.Video);
                }

                @Override
                public void onUnityAdsFinish(String zone, UnityAds.FinishState state) {
                    // Close is reported first, then exactly one outcome callback for the SKIPPED,
                    // ERROR or COMPLETED state.
                    OnAdClose(ShowData.PushType.Video);
                    switch (state) {
                        case SKIPPED:
                            OnAdSkip();
                            break;
                        case ERROR:
                            OnAdPlayError(ShowData.PushType.Video,state.name());
                            break;
                        case COMPLETED:
                            OnAdCompletion(ShowData.PushType.Video);
                            break;
                    }
                }

                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                    // The error's enum name, not the SDK message text, is passed on as the error
                    // description.
                    OnAdPlayError(ShowData.PushType.Video,error.name());
                }
            });
        }
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.unity;
    }

    @Override
    public boolean CanPlay(ShowData.PushType type) {
        boolean result = false;
        switch (type) {
            case Video:
                // Only the app id is required, because a missing placement id still allows Video
                // by using the default placement.
                result = !"".equals(appId) && !IsErrorMax(type);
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
            case Web_View:
            case Web_Page:
            case Readme_Rec:
            case Readme_Bottom:
            case Video_Pause:
            case Web_Front:
            case Web_App:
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
        // Readiness is checked for the configured placement, or the default one when none is
        // configured. If it is not ready, WaitFor takes the request.
        if("".equals(placementId) ? UnityAds.isReady() : UnityAds.isReady(placementId)){
            // The placement-less show overload is used when no placement is configured, matching
            // the readiness check above.
            if ("".equals(placementId)) {
                UnityAds.show(AdSDKApi.GetContext());
            } else {
                UnityAds.show(AdSDKApi.GetContext(), placementId);
            }
        }else{
            WaitFor(ShowData.PushType.Video);
        }
    }

    @Override
    public boolean IsReady(ShowData.PushType type) {
        boolean result = false;
        if (CanPlay(type)) {
            switch (type) {
                case Video:
                    result = "".equals(placementId) ? UnityAds.isReady() : UnityAds.isReady(placementId);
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

    @Override
    protected void DoInitAdLogic() {

    }

}
