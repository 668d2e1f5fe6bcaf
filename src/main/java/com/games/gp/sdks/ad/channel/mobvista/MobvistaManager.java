/*
 * Drives the Mobvista SDK for interstitials (AD) and rewarded videos, with banners left empty.
 * Each DoInit*Logic reads its unit id from DataCenter, calls TryInitSDK to load the app id and key
 * and start the SDK, creates the SDK handler with a listener, then posts a load request to a
 * main-looper Handler. Listener callbacks keep isInterstitialReady current and forward to
 * BaseChannel events. After a close, the next load is queued: always for video, and for
 * interstitials only while AdController reports remaining show times. ShowVideo and IsReady on
 * Video use mMvRewardVideoHandler, which is created only by a successful DoInitVideoLogic.
 */
package com.games.gp.sdks.ad.channel.mobvista;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.util.DataCenter;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.InterstitialListener;
import com.mobvista.msdk.out.MVInterstitialHandler;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.RewardVideoListener;

import java.util.HashMap;
import java.util.Map;

public class MobvistaManager extends BaseChannel {

    private static MobvistaManager _instance = new MobvistaManager();

    /**
     * Message codes for the Handler built in GetHandler.
     */
    private static final int MSG_INIT_SDK = 1;

    public static MobvistaManager getInstance(){
        return _instance;
    }

    private String mAppId = "";
    private String mAppKey = "";
    private String mRewardId = "";
    private String mVideoId = "";
    private String mInterstitialId = "";
    /**
     * Created in DoInitAdLogic; ShowAd and the MSG_REQUEST_AD handler rely on it being set.
     */
    private MVInterstitialHandler mInterstitialHandler;
    /**
     * True from a load success until a show success; a load or show failure leaves it unchanged.
     */
    private boolean isInterstitialReady = false;
    private static final int MSG_REQUEST_VIDEO = 2;
    private static final int MSG_REQUEST_AD = 3;
    private Handler mHandler = null;


    private MVRewardVideoHandler mMvRewardVideoHandler;

    private MobvistaManager() {

    }

    @Override
    public boolean CanPlay(ShowData.PushType type) {

        boolean ret = false;

        // Both values are filled only by TryInitSDK, and the key only after the id, so an empty
        // key means the SDK was never started.
        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mAppKey))
        {
            ret = false;
        }
        else
        {
            switch (type)
            {
                case Video:
                    ret =!"".equals(mVideoId) && !IsErrorMax(type);
                    break;
                case AD:
                    ret =!"".equals(mInterstitialId) && !IsErrorMax(type);
                    break;
            }
        }

        return ret;
    }

    @Override
    protected void DoInitAdLogic() {

        mInterstitialId = DataCenter.GetStringFromConfig("mobvistaInterstitialId", "");
        // The unit id is checked first, so TryInitSDK runs only when an interstitial id is
        // configured; if either step fails, OnParamError reports the AD type.
        if (!"".equals(mInterstitialId) && TryInitSDK()) {
            HashMap<String, Object> preloadMap = new HashMap<>();
            // The SDK handler receives the unit id in a map under the key "unit_id".
            preloadMap.put("unit_id", mInterstitialId);

            mInterstitialHandler = new MVInterstitialHandler(AdSDKApi.GetContext(), preloadMap);
            mInterstitialHandler.setInterstitialListener(new InterstitialListener() {
                @Override
                public void onInterstitialLoadSuccess() {
                    isInterstitialReady = true;
                    OnAdLoaded(ShowData.PushType.AD);
                }

                @Override
                public void onInterstitialLoadFail(String message) {
                    OnAdPlayError(ShowData.PushType.AD, message);
                }

                @Override
                public void onInterstitialShowSuccess() {
                    isInterstitialReady = false;
                    OnAdDisplay(ShowData.PushType.AD);
                }

                @Override
                public void onInterstitialShowFail(String message) {
                    OnAdPlayError(ShowData.PushType.AD, message);
                }

                @Override
                public void onInterstitialClosed() {
                    OnAdClose(ShowData.PushType.AD);
                    OnAdCompletion(ShowData.PushType.AD);

                    // Another preload is queued only while AdController still allows this channel
                    // to show interstitials.
                    if (AdController.getInstance().IsChannelHasShowTimes(GetChannel(), ShowData.PushType.AD)) {
                        GetHandler().sendEmptyMessage(MSG_REQUEST_AD);
                    }
                }

                @Override
                public void onInterstitialAdClick() {
                    Logger.e("Mobvista AD onInterstitialAdClick");
                }
            });

            // The first preload is posted rather than called directly, so it runs on the main
            // thread after this method returns, with mInterstitialHandler already assigned.
            GetHandler().sendEmptyMessage(MSG_REQUEST_AD);
        }
        else
        {
            OnParamError(ShowData.PushType.AD);
        }
    }

    @Override
    protected void DoInitBannerLogic() {

    }

    @Override
    protected void DoInitVideoLogic() {

        mVideoId = DataCenter.GetStringFromConfig("mobvistaVideoId", "");
        // Same order as the interstitial path: the config id first, then TryInitSDK.
        if (!"".equals(mVideoId) && TryInitSDK()) {
            mMvRewardVideoHandler = new MVRewardVideoHandler(AdSDKApi.GetContext(), mVideoId);
            mMvRewardVideoHandler.setRewardVideoListener(new RewardVideoListener(){

                @Override
                public void onVideoLoadSuccess(String unitId) {
                    OnAdLoaded(ShowData.PushType.Video);
                }

                @Override
                public void onVideoLoadFail(String message) {
                    OnAdPlayError(ShowData.PushType.Video, message);
                }

                @Override
                public void onShowFail(String message) {
                    OnAdPlayError(ShowData.PushType.Video, message);
                }

                @Override
                public void onVideoAdClicked(String unitId) {
                    logI("Video onVideoAdClicked");
                }

                @Override
                public void onAdShow() {
                    OnAdDisplay(ShowData.PushType.Video);
                }

                // Close is reported first, then either completion or skip, depending on whether
                // the video was watched to the end. The next video is loaded either way.
                @Override
                public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
                    OnAdClose(ShowData.PushType.Video);
                    GetHandler().sendEmptyMessage(MSG_REQUEST_VIDEO);

                    if (isCompleteView) {
                        OnAdCompletion(ShowData.PushType.Video);
                    } else {
                        OnAdSkip();
                    }
                }
            });

            GetHandler().sendEmptyMessage(MSG_REQUEST_VIDEO);
        }
        else
        {
            OnParamError(ShowData.PushType.Video);
        }
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.mobvista;
    }

    @Override
    public boolean HasAdType(ShowData.PushType type) {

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

    @Override
    public boolean IsReady(ShowData.PushType type) {

        boolean ret = false;

        if (CanPlay(type))
        {
            switch (type)
            {
                case AD:
                    ret = isInterstitialReady;
                    break;

                case Video:
                    // Video readiness comes from the SDK handler itself, while AD uses the flag
                    // kept by the listener.
                    ret = mMvRewardVideoHandler.isReady();
                    break;
            }
        }

        return ret;
    }

    @Override
    public void ShowAd(int position) {
        super.ShowAd(position);

        if (isInterstitialReady) {
            // Showing does not clear the flag here; onInterstitialShowSuccess does that.
            mInterstitialHandler.show();
        } else {
            WaitFor(ShowData.PushType.AD);
            Logger.d("mobvista 插屏还没有加载成功");
        }
    }

    @Override
    public void ShowVideo(int position) {
        super.ShowVideo(position);

        if (mMvRewardVideoHandler.isReady()) {
            // mRewardId comes from config and is read in TryInitSDK together with the app key.
            mMvRewardVideoHandler.show(mRewardId, "123");
        } else {
            WaitFor(ShowData.PushType.Video);
            Logger.d("mobvista 视频还没有加载成功");
        }
    }

    /**
     * Returns true at once when mAppKey is already set, so the SDK is started at most once across
     * both ad kinds. For example, if DoInitAdLogic reads a valid id and key and starts the SDK, a
     * later DoInitVideoLogic skips all config reads and gets true. If the app id or key is
     * missing, the method returns false and the next call reads the config again.
     */
    private boolean TryInitSDK()
    {
        boolean ret = true;

        if (TextUtils.isEmpty(mAppKey))
        {
            mAppId = DataCenter.GetStringFromConfig("mobvistaAppId", "");

            if (TextUtils.isEmpty(mAppId))
            {
                ret = false;
            }
            else
            {
                mAppKey = DataCenter.GetStringFromConfig("mobvistaAppKey", "");

                if (TextUtils.isEmpty(mAppKey))
                {
                    ret = false;
                }
                else
                {
                    mRewardId = DataCenter.GetStringFromConfig("mobvistaRewardId", "");

                    MobVistaSDK m = MobVistaSDKFactory.getMobVistaSDK();
                    Map<String,String> map = m.getMVConfigurationMap(mAppId,mAppKey);
                    m.init(map, AdSDKApi.GetContext());
                }
            }
        }

        return ret;
    }

    /**
     * Built lazily on the main looper, so load and preload requests always run on the main thread
     * whatever thread posts them.
     */
    private Handler GetHandler() {

        if (mHandler==null)
        {
            mHandler = new Handler(Looper.getMainLooper())
            {
                @Override
                public void dispatchMessage(Message msg) {

                    switch (msg.what)
                    {
                        case MSG_INIT_SDK:
                            MobVistaSDK m = MobVistaSDKFactory.getMobVistaSDK();
                            Map<String,String> map = m.getMVConfigurationMap(mAppId,mAppKey);
                            Activity act = AdSDKApi.GetContext();
                            Logger.d("act = " + act);
                            m.init(map, act);
                            break;

                        case MSG_REQUEST_VIDEO:
                            // Relies on DoInitVideoLogic having assigned the handler before it
                            // posts this message.
                            mMvRewardVideoHandler.load();
                            break;
                        case MSG_REQUEST_AD:
                            mInterstitialHandler.preload();
                            break;
                    }

                    // The base dispatch still runs after the switch, so the normal Handler
                    // callback and handleMessage handling are kept.
                    super.dispatchMessage(msg);
                }
            };
        }

        return mHandler;
    }


}
