/*
 * Serves as the static entry point a Unity game calls to show interstitial ads, rewarded videos
 * and banners, and to read and rotate in-house game promotion entries. Show screens a position in
 * turn through the VIP flag, the server-sent position config, a play-count limit, a cooldown and a
 * per-mille display rate. It then posts the request onto a main-looper handler that passes it to
 * AdController. Callbacks built by CreateNewAdResultCallback clear the DataCenter playing flags
 * and forward each result to a named Unity object. initAd must run first: it stores the Activity
 * and, through the same handler, schedules the first data load and the deferred shell log.
 */
package com.games.gp.sdks.ad;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.mobigame.GameShowData;
import com.games.gp.sdks.ad.channel.mobigame.MobiGame;
import com.games.gp.sdks.ad.inf.AdResultCallback;
import com.games.gp.sdks.ad.models.PushAdConfig;
import com.games.gp.sdks.ad.models.ReverseItem;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.net.ADNet;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.share.OnResultListener;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;

public class AdSDKApi {

    public static final boolean useAppWall = false;

    /**
     * Set by checkIsDebugMode from the manifest meta-data flag gmg_debug, and forced to false when
     * that read throws.
     */
    public static boolean isDebugMode = false;

    public static boolean isSendLog = true;
    /**
     * Message codes switched on in GetHandler: this one runs SendShellClickLogDelay and the next
     * runs LoadData; they only need to differ from each other.
     */
    private static final int MSG_SEND_CLICK_LOG_DELAY = 4;
    private static final int MSG_LOAD_DATAS = 6;

    /**
     * Stored by initAd; GetContext prefers it to SDKMainActivity.mainAct and Global.gameContext.
     */
    private static Activity mContext = null;
    /**
     * Posted once by initAd; only when AdController reports no data for PushType.Null does it
     * queue both the shell log attempt and the data load, so a controller that already holds data
     * skips both.
     */
    private static Runnable run_Init = new Runnable() {

        @Override
        public void run() {
            if (!AdController.getInstance().HasData(ShowData.PushType.Null)) {
                GetHandler().sendEmptyMessage(MSG_SEND_CLICK_LOG_DELAY);
                GetHandler().sendEmptyMessage(MSG_LOAD_DATAS);
            }
        }
    };

    /**
     * Created lazily by GetHandler on the main looper, so everything posted through it runs on the
     * UI thread whatever thread posts it.
     */
    private static Handler mHandler = null;
    /**
     * Stops later initAd calls from replacing mContext or posting run_Init again.
     */
    private static boolean isInitialized = false;

    /**
     * Replaced wholesale by SetInnerPushDatas and read by CallPushEvent and GetPushData;
     * allPushDatas below is appended to by addPushData and handed out as the same list object by
     * getAllPushDatas.
     */
    private static List<GameShowData> innerPushDatas = new ArrayList<GameShowData>();
    public static List<GameShowData> allPushDatas = new ArrayList<GameShowData>();
    /**
     * Listener set kept free of duplicates by addInstallPkgListener's contains check, which uses
     * equals.
     */
    private static List<OnResultListener> mStaInstallPkgListeners = new ArrayList<>();

    /*
     * 激励视频的参数，发放的提示，比如：奖励xxxx
     * */
    public static String mGMGWallRewardTipFormat = "";
    /**
     * setRewardTipTemplate sets this together with the tip format above.
     */
    public static int mGMGWallRwardBasicNum = 0;

    /**
     * Id of the entry GetPushData last returned in single-entry mode; it starts at 0, so the first
     * call returns the first entry unless some entry has id 0, in which case the entry after it is
     * returned.
     */
    private static int curPushDataId = 0;

    ////////////////////// 发送shell日志
    public static boolean needSendShellShowLog = false; // 控制是否需要发送
    /**
     * Empty means not fetched yet, so getUid asks GPSDK again on every call until a non-empty uid
     * comes back.
     */
    private static String uid = "";                        // 缓存的uid
    ////////////////////// 发送shell日志

    public static void CallPushEvent(int cross, int itemPositionIndex) {
        for (int i = 0; i < innerPushDatas.size(); i++) {
            GameShowData item = innerPushDatas.get(i);
            if (item.id != cross)
                continue;

            if (item.downloadUrl.startsWith("http")) {
                Tools.callWebBrowser(Global.gameContext, item.downloadUrl);
                AdController.getInstance().SendNotAdLog("gp_promote_click", itemPositionIndex, "web");
            } else {
                Uri uri = Uri.parse("market://details?id=" + item.downloadUrl);
                Tools.startIntent(Global.gameContext, uri, "com.android.vending");
                AdController.getInstance().SendNotAdLog("gp_promote_click", itemPositionIndex, "gp");
            }
            // Stopping at the first match means entries that share an id open only one page.
            break;
        }
    }

    /**
     * Each event clears the playing flag matching the adType the channel reports, then calls the
     * named method on the Unity object callbackName. The payload uses the type captured here, not
     * the reported adType, so one callback can report a different type than the one it clears.
     */
    private static AdResultCallback CreateNewAdResultCallback(final ShowData.PushType type, final String callbackName) {
        return new AdResultCallback() {
            @Override
            public void OnSuccess(int adType) {
                if (adType == ShowData.PushType.AD.value) {
                    DataCenter.isAdPlaying = false;
                } else if (adType == ShowData.PushType.Video.value) {
                    DataCenter.isVideoPlaying = false;
                }

                UnityPlayer.UnitySendMessage(callbackName, "OnSuccess", "" + type.value);
            }

            // Changes no flag and sends nothing to Unity.
            @Override
            public void OnPlaying(int adType) {

            }

            @Override
            public void OnFail(int adType) {
                if (adType == ShowData.PushType.AD.value) {
                    DataCenter.isAdPlaying = false;
                } else if (adType == ShowData.PushType.Video.value) {
                    DataCenter.isVideoPlaying = false;
                }

                UnityPlayer.UnitySendMessage(callbackName, "OnFail", "" + type.value);
            }

            @Override
            public void OnCD(float time, int adType) {
                if (adType == ShowData.PushType.AD.value) {
                    DataCenter.isAdPlaying = false;
                } else if (adType == ShowData.PushType.Video.value) {
                    DataCenter.isVideoPlaying = false;
                }
                // The payload joins the type value and the remaining time with an underscore, for
                // example type value v and time 2.5 give "v_2.5".
                UnityPlayer.UnitySendMessage(callbackName, "OnCD", type.value + "_" + time);
            }

            @Override
            public void OnGMGWallReward(final float rewardNum) {
                DataCenter.isVideoPlaying = false;
                UnityPlayer.UnitySendMessage(callbackName, "OnGMGWallReward", "3_" + rewardNum);
            }

            @Override
            public void OnLimit(int adType) {
                if (adType == ShowData.PushType.AD.value) {
                    DataCenter.isAdPlaying = false;
                } else if (adType == ShowData.PushType.Video.value) {
                    DataCenter.isVideoPlaying = false;
                }
                UnityPlayer.UnitySendMessage(callbackName, "OnLimit", "" + type.value);
            }

            @Override
            public void OnNoData(int adType) {
                if (adType == ShowData.PushType.AD.value) {
                    DataCenter.isAdPlaying = false;
                } else if (adType == ShowData.PushType.Video.value) {
                    DataCenter.isVideoPlaying = false;
                }
                UnityPlayer.UnitySendMessage(callbackName, "OnNoData", "" + type.value);
            }

            @Override
            public void OnVIPSkip(int adType) {
                if (adType == ShowData.PushType.AD.value) {
                    DataCenter.isAdPlaying = false;
                } else if (adType == ShowData.PushType.Video.value) {
                    DataCenter.isVideoPlaying = false;
                }
                UnityPlayer.UnitySendMessage(callbackName, "OnVIPSkip", "" + type.value);
            }
        };
    }

    /**
     * DestroyBanner, HideBanner, ResumeBanner and HasBannerShow all act on
     * BaseChannel.mCurrentBannerChannel and do nothing, or return false, when no banner channel is
     * set.
     */
    public static void DestroyBanner() {
        if (BaseChannel.mCurrentBannerChannel != null) {
            BaseChannel.mCurrentBannerChannel.DestroyBanner();
        }
    }

    /**
     * Fallback order: the Activity from initAd, then SDKMainActivity.mainAct, then
     * Global.gameContext cast to Activity.
     */
    public static Activity GetContext() {
        if (mContext != null) {
            return mContext;
        }
        if (SDKMainActivity.mainAct != null) {
            return SDKMainActivity.mainAct;
        }
        return (Activity) Global.gameContext;
    }

    private static Handler GetHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_SEND_CLICK_LOG_DELAY: {
                            SendShellClickLogDelay();
                            break;
                        }
                        case MSG_LOAD_DATAS: {
                            LoadData();
                            break;
                        }
                        default:
                            break;
                    }
                    // The base handleMessage still runs after the switch, including for unknown
                    // codes.
                    super.handleMessage(msg);
                }
            };
        }
        return mHandler;
    }

    /**
     * Sends a request log, then keeps only entries whose logo is ready and whose package is not
     * installed, returning null when none remain. With onlyOne it returns a single entry that
     * rotates across calls: with usable ids [3, 7, 9] and curPushDataId 7 it returns [9], and the
     * next call finds nothing after 9 and returns [3].
     */
    public static List<GameShowData> GetPushData(boolean onlyOne, int itemPositionIndex) {
        if (innerPushDatas == null || innerPushDatas.size() == 0) {
            Logger.i("没有内推数据");
            return null;
        }
        // Logged whenever the inner list is non-empty, even if filtering below leaves nothing to
        // show.
        AdController.getInstance().SendNotAdLog("gp_promote_request", itemPositionIndex, "");

        final List<GameShowData> list = new ArrayList<GameShowData>();
        for (int i = 0; i < innerPushDatas.size(); i++) {
            GameShowData data = innerPushDatas.get(i);
            if (!data.IsLogoReady) {
                continue;
            }
            if (Tools.isInstall(GetContext(), data.packageName)) {
                Logger.i(Tools.getRealPackageName(data.packageName) + " 本机已经安装，不需要推送");
            } else {
                list.add(data);
            }
        }
        if (list.size() == 0) {
            Logger.i("没有可推广的内推数据");
            return null;
        }

        if (onlyOne) {
            // 轮换：取上次推送项的下一项，找不到时取第一项
            GameShowData pushData = null, candidate = null;
            int index = 0;
            boolean needCurrent = false;
            // Walks the list until it passes the entry matching curPushDataId and takes the next
            // one; if the match is last or absent, pushData stays null.
            while (index < list.size()) {
                candidate = list.get(index);
                if (needCurrent) {
                    pushData = candidate;
                    break;
                } else {
                    if (candidate.id == curPushDataId) {
                        needCurrent = true;
                    }
                }
                index++;
            }
            // The size check always holds here, since an empty list already returned null above.
            if (pushData == null && list.size() > 0) {
                pushData = list.get(0);
            }
            if (pushData != null) {
                curPushDataId = pushData.id;
            }
            // The filtered list is reused to hold just the chosen entry.
            list.clear();
            list.add(pushData);
        }
        return list;
    }

    /**
     * Serializes each entry's toJson into a JSONArray, so when GetPushData returns null the result
     * is "[]".
     */
    public static String GetPushDataJson(boolean pushOne, int itemPositionIndex) {
        List<GameShowData> datas = GetPushData(pushOne, itemPositionIndex);
        JSONArray json = new JSONArray();
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                json.put(datas.get(i).toJson());
            }
        }
        return json.toString();
    }

    public static boolean HasBannerShow() {
        return BaseChannel.mCurrentBannerChannel == null ? false : BaseChannel.mCurrentBannerChannel.HasBannerShow();
    }

    public static void HideBanner() {
        if (BaseChannel.mCurrentBannerChannel != null) {
            BaseChannel.mCurrentBannerChannel.HideBanner();
        }
    }

    /**
     * Stored as an int under is_ad_vip; only 1 counts as VIP and anything else, including a
     * missing key with default 0, does not.
     */
    public static boolean IsVip() {
        return DataCenter.GetIntFromSp("is_ad_vip", 0) == 1;
    }

    /**
     * Clears any queued MSG_LOAD_DATAS so a load already scheduled by run_Init does not repeat
     * after a direct call. The network load runs on a new thread, while MobiGame.LoadGameInfo runs
     * on the calling thread.
     */
    public static void LoadData() {
        Logger.d("===>LoadData<===");

        GetHandler().removeMessages(MSG_LOAD_DATAS);
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdController.getInstance().loadNetData();
            }
        }).start();

        MobiGame.LoadGameInfo();
    }

    public static void ResumeBanner() {
        if (BaseChannel.mCurrentBannerChannel != null) {
            BaseChannel.mCurrentBannerChannel.ResumeBanner();
        }
    }

    public static void SendGamePromotionLog(int itemPositionIndex, String pkgName) {
        AdController.getInstance().SendNotAdLog("gp_promote_show", itemPositionIndex, pkgName);
    }

    /**
     * Does nothing unless needSendShellShowLog is set. While the uid is empty it retries every
     * 5000 ms; once a uid exists it cancels queued retries, sends "shell_show" on a background
     * thread and clears the flag, so the log goes out once per time the flag is set.
     */
    private static void SendShellClickLogDelay() {
        if (needSendShellShowLog) {
            if ("".equals(getUid())) {
                GetHandler().sendEmptyMessageDelayed(MSG_SEND_CLICK_LOG_DELAY, 5000);
            } else {
                GetHandler().removeMessages(MSG_SEND_CLICK_LOG_DELAY);

                if (needSendShellShowLog) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String ret = new ADNet(GetContext()).SendAdResult("shell_show", ShowData.PushType.Other, 0, "");
                            Logger.i("send log result : " + ret);
                        }
                    }).start();
                }
                // Cleared on the calling thread right after the sender thread starts, without
                // waiting for the result.
                needSendShellShowLog = false;
            }

        }

    }

    /**
     * Null or empty input is ignored and keeps the previous entries; otherwise the entries are
     * copied into the existing list object.
     */
    public static void SetInnerPushDatas(List<GameShowData> datas) {
        if (datas == null || datas.size() == 0) {
            return;
        }
        innerPushDatas.clear();
        innerPushDatas.addAll(datas);
    }

    public static void SetIsVip(boolean isVip) {
        DataCenter.SetIntToSp("is_ad_vip", isVip ? 1 : 0);
    }


    /**
     * 核心实现方法
     */
    public static void Show(final int positionIndex, AdResultCallback listener) {
        // Only non-negative positions are skipped for VIP users; negative positions, which this
        // method treats as video, still play.
        if (IsVip() && positionIndex >= 0) {
            if (listener != null) {
                listener.OnVIPSkip(ShowData.PushType.AD.value);
            }
            //VIP不播广告
            return;
        }

        // A null item means the server config has nothing for this position: non-negative
        // positions fail with the AD type, while negative ones go straight to ShowVideo with no
        // limit, cooldown or rate checks.
        final ReverseItem item = AdController.getInstance().CheckTypeOfPosition(positionIndex);
        final PushAdConfig config = new PushAdConfig();
        config.callback = listener;
        config.position = positionIndex;
        config.isConvert = false;
        config.signChannel = ChannelType.Null;

        if (item == null) {
            //配置没有信息时，插屏位置不显示，视频直接播放
            if (positionIndex >= 0) {
                Logger.e(String.format("位置%d的广告不能显示(服务器控制)", positionIndex));
                if (listener != null) {
                    listener.OnFail(ShowData.PushType.AD.value);
                }
            } else {
                ShowVideo(config);
            }
            return;
        }

        //是否限制播放次数
        if (item.maxPlayTime > 0) {
            // Once the stored play count for the position reaches maxPlayTime, OnLimit fires; a
            // maxPlayTime of 0 or less means no limit.
            int playTime = AdController.getInstance().getPositionTimes(positionIndex);
            if (playTime >= item.maxPlayTime) {
                if (listener != null) {
                    listener.OnLimit(item.mPushType.value);
                }
                return;
            }
        }

        if (item.mPushType == ShowData.PushType.AD) {
            if (item.position < 0) {
                // isConvert is set for an AD item whose configured position is negative, and for a
                // Video item whose position is positive.
                config.isConvert = true;
            }
            //计算是否在CD中
            float cdLeft = AdController.getInstance().GetReverseBannerInCD();
            if (item.useCd && cdLeft > 0f) {
                //判断CD是否生效
                if (listener != null) {
                    // The remaining cooldown is divided by 1000 before being reported, so 2500
                    // becomes 2.5; the check applies only when item.useCd is set.
                    listener.OnCD(cdLeft / 1000f, item.mPushType.value);
                }
                return;
            }
        } else if (item.mPushType == ShowData.PushType.Video) {
            if (item.position > 0) {
                config.isConvert = true;
            }
        }

        //广告的显示概率控制
        if (item.mPushType == ShowData.PushType.AD) {
            // rand runs from 0 to 999 and the ad shows only when rand is below mPushRate, so 250
            // gives a 25% chance, 1000 or more always shows and 0 or less never does.
            int rand = new Random().nextInt(1000);
            if (rand >= item.mPushRate) {
                if (listener != null) {
                    Logger.d("概率控制不显示");
                    listener.OnFail(item.mPushType.value);
                }
                return;
            }
        }

        //该广告位是否由专门的渠道来播放广告，并且判断这个渠道是否正常。
        config.signChannel = item.signChannel;
        // A designated channel that lacks this ad type or has reached its error limit is dropped
        // back to ChannelType.Null, leaving the choice of channel to the controller.
        if (config.signChannel != ChannelType.Null) {
            if (!ChannelManager.GetChannel(config.signChannel).HasAdType(item.mPushType)) {
                Logger.d(config.signChannel + " 没有 " + item.mPushType + " 广告");
                config.signChannel = ChannelType.Null;
            } else if (ChannelManager.GetChannel(config.signChannel).IsErrorMax(item.mPushType)) {
                Logger.d(config.signChannel + " 的 " + item.mPushType + " 广告播放失败次数太多，切换为默认广告");
                config.signChannel = ChannelType.Null;
            }
        }

        // Every type other than AD, not only Video, goes to ShowVideo.
        if (item.mPushType == ShowData.PushType.AD) {
            ShowAd(config);
        } else {
            ShowVideo(config);
        }
    }

    private static void ShowAd(final PushAdConfig config) {
        // This VIP check catches AD items reached from a negative position, which the first check
        // in Show lets through.
        if (IsVip()) {
            if (config.callback != null) {
                config.callback.OnVIPSkip(ShowData.PushType.AD.value);
            }
        } else {
            config.realAdType = ShowData.PushType.AD;
            // The 1 ms post runs the controller call on the main looper after the current call has
            // returned.
            GetHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdController.getInstance().showAd(config);
                }
            }, 1);
        }
    }

    /**
     * Non-positive width or height replaces both with the pair -1 and -2; the bottom-left offsets
     * are copied unchanged. VIP users get OnVIPSkip with the Banner type and no request is posted.
     */
    public static void ShowBanner(int position, int width, int height, int xOfLeftBottom, int yOfLeftBottom, AdResultCallback callback) {
        if (IsVip()) {
            if (callback != null) {
                callback.OnVIPSkip(ShowData.PushType.Banner.value);
            }
        } else {
            final PushAdConfig config = new PushAdConfig();
            config.callback = callback;
            config.position = position;
            config.isConvert = false;
            config.signChannel = ChannelType.Null;
            config.realAdType = ShowData.PushType.Banner;
            if (width <= 0 || height <= 0) {
                config.width = -1;
                config.height = -2;
            } else {
                config.width = width;
                config.height = height;

            }

            config.xOfLeftBottom = xOfLeftBottom;
            config.yOfLeftBottom = yOfLeftBottom;

            GetHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdController.getInstance().showBanner(config);
                }
            }, 1);
        }
    }

    public static void ShowBanner(int position, String callbackName) {
        // Passing -1 for the size takes the default-size branch of the main overload.
        ShowBanner(position, -1, -1, -1, -1, CreateNewAdResultCallback(ShowData.PushType.Banner, callbackName));
    }

    public static void ShowBannerWithConfig(int position, int width, int height, int xOfLeftBottom, int yOfLeftBottom, String callbackName) {
        ShowBanner(position, width, height, xOfLeftBottom, yOfLeftBottom, CreateNewAdResultCallback(ShowData.PushType.Banner, callbackName));
    }

    private static void ShowVideo(final PushAdConfig config) {
        // No VIP check here, so video requests that reach this method play for VIP users.
        config.realAdType = ShowData.PushType.Video;
        GetHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdController.getInstance().showVideo(config);
            }
        }, 1);
    }


    public static void ShowWithCallbackName(int showIndex, String callbackName) {
        // Zero and positive indexes map to the AD callback type. Negatives report as Video.
        final ShowData.PushType p = showIndex >= 0 ? ShowData.PushType.AD : ShowData.PushType.Video;
        // Show still picks the real ad type from the server config; p only sets the type reported
        // in the Unity payloads.
        Show(showIndex, CreateNewAdResultCallback(p, callbackName));
    }

    /**
     * Runs on the UI thread and goes straight to the named channel, skipping the VIP, config,
     * limit, cooldown and rate checks of Show. Negative positions play video and others play an
     * interstitial.
     */
    public static void ShowWithChannel(final int positionIndex, final String channelName) {
        GetContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseChannel channel = null;
                try {
                    // valueOf needs an exact, case-sensitive enum name; an unknown name throws,
                    // the exception is swallowed, and the null channel is logged below.
                    channel = ChannelManager.GetChannel(ChannelType.valueOf(channelName));
                } catch (Exception e) {
                }
                if (channel == null) {
                    Logger.e(channelName + " 的渠道不存在");
                    return;
                }
                if (positionIndex < 0) {
                    channel.ShowVideo(positionIndex);
                } else {
                    channel.ShowAd(positionIndex);
                }
            }
        });
    }

    /**
     * Null is ignored, and a listener already present is not added twice.
     */
    public static void addInstallPkgListener(OnResultListener listener) {
        if (listener == null)
            return;
        if (!mStaInstallPkgListeners.contains(listener)) {
            mStaInstallPkgListeners.add(listener);
        }
    }

    public static void addPushData(GameShowData data) {
        Logger.d("addPushData=>" + data.icon);
        // No duplicate check, so adding the same entry twice lists it twice; data must be non-null
        // because its icon is read for the log first.
        allPushDatas.add(data);
    }

    /**
     * Reads the boolean meta-data gmg_debug from the app's manifest entry; any exception, such as
     * no meta-data bundle at all, leaves debug mode off.
     */
    public static void checkIsDebugMode() {
        try {
            PackageManager pm = GetContext().getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(GetContext().getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            isDebugMode = metaData.getBoolean("gmg_debug", false);
        } catch (Exception e) {
            isDebugMode = false;
            if (e == null) {
                Logger.e("checkIsDebugMode error");
            } else {
                Logger.e(e.getMessage());
            }
        }
        Logger.e("isDebugMode:" + isDebugMode);
    }

    public static List<GameShowData> getAllPushDatas() {
        return allPushDatas;
    }

    //////////////////////// 发送shell点击日志
    private static String getUid() {
        if (!"".equals(uid)) {
            return uid;
        }

        uid = GPSDK.getUid();
        Logger.e("uid = " + uid);

        return uid;
    }

    /**
     * Only the first call takes effect; run_Init is posted with a 1 ms delay so it runs on the
     * main looper after initAd returns.
     */
    public static void initAd(Activity activity) {
        if (isInitialized) {
            return;
        }
        isInitialized = true;
        Logger.i("initAd");
        mContext = activity;
        GetHandler().postDelayed(run_Init, 1);
    }

    /**
     * Tells each registered listener, in insertion order, that the package was installed by
     * calling OnResult with true and the package name.
     */
    public static void onInstanll(String pkgName) {
        for (int i = 0; i < mStaInstallPkgListeners.size(); i++) {
            if (i >= mStaInstallPkgListeners.size()) {
                return;
            }
            OnResultListener listener = mStaInstallPkgListeners.get(i);
            if (listener != null) {
                listener.OnResult(true, pkgName);
            }
        }
    }

    /**
     * Removes the first listener equal to the argument; null is ignored.
     */
    public static void removeInstallPkgListener(OnResultListener listener) {
        if (mStaInstallPkgListeners == null || listener == null)
            return;
        mStaInstallPkgListeners.remove(listener);
    }

    /**
     * Stores the reward tip format and base amount for rewarded videos, replacing earlier values.
     */
    public static void setRewardTipTemplate(String tipFormat, int basicNum) {
        Logger.d("setRewardTipTemplate:" + tipFormat + " , " + basicNum);
        mGMGWallRewardTipFormat = tipFormat;
        mGMGWallRwardBasicNum = basicNum;
    }

}
