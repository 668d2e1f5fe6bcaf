/*
 * Adapts the AdColony SDK to the shared BaseChannel contract for two formats: interstitial
 * (PushType.AD) and rewarded video (PushType.Video). Zone ids come from DataCenter config, and
 * AdColony is configured once with every non-empty zone. Each format has a listener that stores
 * the filled AdColonyInterstitial and reports load, no-fill, display and close events back through
 * BaseChannel's On* callbacks. Requests are forced after close, reward or expiry, and throttled
 * when IsReady finds an expired ad. Showing needs the matching DoInit*Logic to have run first,
 * because Request hands AdColony the listener created there.
 */
package com.games.gp.sdks.ad.channel.adcolony;

import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.games.gp.sdks.ad.util.DataCenter;

import java.util.ArrayList;

public class AdcolonyManager extends BaseChannel {
    /**
     * Created eagerly with a private constructor, so every caller of getInstance shares one set of
     * zone ids, listeners and cached ads.
     */
    private static AdcolonyManager _instance = new AdcolonyManager();

    private AdcolonyManager() {
    }

    public static AdcolonyManager getInstance() {
        return _instance;
    }

    private String mAppId = "";
    private String mVideoId = "";
    private String mAdId = "";
    /**
     * Built in DoInitAdLogic and DoInitVideoLogic and passed by Request with each
     * requestInterstitial call, so a format's listener is null until its init has run.
     */
    AdColonyInterstitialListener mVideoListener = null;
    AdColonyInterstitialListener mAdListener = null;
    /**
     * Each holds the most recent filled interstitial for its format and is replaced on every
     * onRequestFilled; IsReady and the Show methods read it.
     */
    private AdColonyInterstitial mVideoMgr;
    private AdColonyInterstitial mAdMgr;

    /**
     * Both init paths call this, and the empty-id guard makes only the first call with configured
     * ids do any work. If neither zone id is configured, the ids stay empty and a later call reads
     * the config again.
     */
    private void ConfigZones() {
        if (TextUtils.isEmpty(mVideoId) && TextUtils.isEmpty(mAdId)) {
            mAppId = DataCenter.GetStringFromConfig("adcolonyAppId", "");
            mVideoId = DataCenter.GetStringFromConfig("adcolonyVideo", "");
            mAdId = DataCenter.GetStringFromConfig("adcolonyInterstitialId", "");
            ArrayList<String> lstZone = new ArrayList<String>();
            if (!TextUtils.isEmpty(mVideoId)) {
                lstZone.add(mVideoId);
            }
            if (!TextUtils.isEmpty(mAdId)) {
                lstZone.add(mAdId);
            }
            // AdColony.configure is skipped when no zone id is configured; CanPlay then returns
            // false for both formats because their ids are empty.
            if (lstZone.size() != 0) {
                String[] szIds = new String[lstZone.size()];
                lstZone.toArray(szIds);
                AdColony.configure(AdSDKApi.GetContext(), mAppId, szIds);
            }
        }
    }

    /**
     * Configures zones, builds the interstitial listener, then forces the first request so an ad
     * starts loading right away.
     */
    @Override protected void DoInitAdLogic() {
        ConfigZones();
        // 插屏
        mAdListener = new AdColonyInterstitialListener() {
            @Override public void onRequestFilled(AdColonyInterstitial interstitial) {
                mAdMgr = interstitial;
                logI("Ad onRequestFilled:" + interstitial.getZoneID());
                OnAdLoaded(PushType.AD);
            }

            @Override public void onRequestNotFilled(AdColonyZone zone) {
                logI("Ad onRequestNotFilled:" + zone.getZoneID());
                OnAdNoFill(PushType.AD);
            }

            @Override public void onOpened(AdColonyInterstitial interstitial) {
                OnAdDisplay(PushType.AD);
            }

            // A closed interstitial counts as both closed and completed, and a new one is
            // requested at once with the throttle bypassed, so the next show has fresh inventory.
            @Override public void onClosed(AdColonyInterstitial interstitial) {
                super.onClosed(interstitial);
                logE("ad onClosed" + interstitial.getZoneID());
                OnAdClose(PushType.AD);
                OnAdCompletion(PushType.AD);
                Request(PushType.AD, true);
            }

            // An expiring ad is replaced by a forced request; until it fills, mAdMgr still holds
            // the old object, and IsReady's isExpired check keeps it from being shown.
            @Override public void onExpiring(AdColonyInterstitial interstitial) {
                logE("ad onExpiring" + interstitial.getZoneID());
                Request(PushType.AD, true);
            }
        };
        // Forced so the first load is not subject to the throttle; with timestamps starting at 0
        // canRequest would allow it anyway.
        Request(ShowData.PushType.AD, true);
    }

    /**
     * Wall-clock times of the last request per format, read by canRequest for the 5-second
     * throttle.
     */
    private long mLastRequestAdTime = 0;
    private long mLastRequestVideoTime = 0;

    /**
     * bForce skips the throttle; otherwise canRequest must allow it. Any type other than AD or
     * Video is ignored and records no time.
     */
    private void Request(PushType type, boolean bForce) {
        if (bForce || canRequest(type)) {
            if (type == PushType.AD) {
                // 请求广告
                AdColony.requestInterstitial(mAdId, mAdListener);
                mLastRequestAdTime = System.currentTimeMillis();
            } else if (type == PushType.Video) {
                // 请求视频
                AdColony.requestInterstitial(mVideoId, mVideoListener);
                mLastRequestVideoTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * A request is allowed only if more than 5000 ms have passed since the last one for that
     * format. For example, a last request at 1,000,000 and now 1,003,000 gives 3000, which is not
     * over 5000, so it returns false. Other types always return true.
     */
    private boolean canRequest(PushType type) {
        boolean bRet = true;

        long lTime = System.currentTimeMillis();
        if (type == PushType.AD) {
            bRet = (lTime - mLastRequestAdTime > 5000);
        } else if (type == PushType.Video) {
            bRet = (lTime - mLastRequestVideoTime > 5000);
        }
        return bRet;
    }

    /**
     * Same order as the interstitial path: configure zones, build the listener, register the
     * global reward listener, then force the first video request.
     */
    @Override protected void DoInitVideoLogic() {
        ConfigZones();
        // 视频
        mVideoListener = new AdColonyInterstitialListener() {
            @Override public void onRequestFilled(AdColonyInterstitial interstitial) {
                logI("Video onRequestFilled:" + interstitial.getZoneID());
                OnAdLoaded(PushType.Video);
                mVideoMgr = interstitial;
            }

            @Override public void onRequestNotFilled(AdColonyZone zone) {
                logI("Video onRequestNotFilled:" + zone.getZoneID());
                OnAdNoFill(ShowData.PushType.Video);
            }

            @Override public void onOpened(AdColonyInterstitial interstitial) {
                OnAdDisplay(ShowData.PushType.Video);

            }

            // No request is made here; the reward callback below issues the forced re-request for
            // video.
            @Override public void onClosed(AdColonyInterstitial interstitial) {
                super.onClosed(interstitial);
                logI("Video onClosed:" + interstitial.getZoneID());
                OnAdClose(ShowData.PushType.Video);

            }

            @Override public void onExpiring(AdColonyInterstitial interstitial) {
                logE("Video onExpiring" + interstitial.getZoneID());
                Request(PushType.Video, true);
            }

        };

        // Video completion is decided by the reward result, not by close. A successful reward
        // reports completion, anything else reports a skip, and both cases force a new video
        // request.
        AdColony.setRewardListener(new AdColonyRewardListener() {
            @Override public void onReward(AdColonyReward reward) {
                Logger.e("adcolony Video onReward"  + reward.getRewardName()+ " , "+reward.getRewardAmount() + " , "+reward.success());
                if (reward.success())
                {
                    OnAdCompletion(ShowData.PushType.Video);
                }
                else
                {
                    OnAdSkip();
                }
                Request(PushType.Video, true);
            }
        });
        Request(PushType.Video, true);
    }

    @Override public ChannelType GetChannel() {
        return ChannelType.adcolony;
    }

    /**
     * Banner is not offered by this channel; only AD and Video return true.
     */
    @Override public boolean HasAdType(PushType type) {
        boolean bRet = false;

        switch (type) {
            case AD:
            case Video:
                bRet = true;
                break;
        }

        return bRet;
    }

    /**
     * The base ShowAd runs first. If no valid ad is cached, WaitFor registers the pending show
     * instead of failing.
     */
    @Override public void ShowAd(int source) {
        super.ShowAd(source);

        if (IsReady(PushType.AD)) {
            mAdMgr.show();
        } else {
            WaitFor(ShowData.PushType.AD);
            Logger.d("adcolony" + " 插屏还没有加载成功");
        }
    }

    @Override public void ShowVideo(int source) {
        super.ShowVideo(source);

        if (IsReady(PushType.Video)) {
            mVideoMgr.show();
        } else {
            WaitFor(ShowData.PushType.Video);
            Logger.d("adcolony" + " 视频还没有加载成功");
        }
    }

    /**
     * A format is playable only with both the app id and its zone id configured and IsErrorMax
     * reporting false for it; Banner and any other type are never playable.
     */
    @Override public boolean CanPlay(PushType type) {
        boolean bRet = true;
        switch (type) {
            case Video: {
                bRet = !TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(mVideoId) && !IsErrorMax(type);
                break;
            }
            case AD: {
                bRet = !TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(mAdId) && !IsErrorMax(type);
                break;
            }
            case Banner: {
                bRet = false;
                break;
            }
            default: {
                bRet = false;
                break;
            }
        }
        return bRet;
    }

    @Override protected void DoInitBannerLogic() {

    }

    /**
     * Ready means playable, cached and not expired. An expired cache triggers an unforced request,
     * so repeated polling sends at most one request per 5 seconds. Types other than AD and Video
     * stay false.
     */
    @Override public boolean IsReady(PushType type) {
        boolean ret = false;
        if (CanPlay(type)) {
            switch (type) {
                case AD:
                    if (mAdMgr != null) {
                        if (!mAdMgr.isExpired()) {
                            ret = true;
                        } else {
                            Request(PushType.AD, false);
                        }
                    }
                    break;
                case Video:
                    if (mVideoMgr != null) {
                        if (!mVideoMgr.isExpired()) {
                            ret = true;
                        } else {
                            Request(PushType.Video, false);
                        }
                    }
                    break;
            }
        }

        return ret;
    }
}
