/*
 * Static bridge between the game's Unity side and the SDK's services. initAPI stores the first
 * Activity in Global.gameContext, registers the callback sink, starts a background login and
 * parameter fetch, and sets up ads, payment and analytics. Work that must touch the UI is sent as
 * message codes to a per-Activity Handler on the main looper. Network work runs on new threads and
 * reports back through SDKCallbacks or UnityPlayer.UnitySendMessage. Most methods read
 * Global.gameContext and cast it to Activity, so initAPI must run before them.
 */
package com.games.gp.sdks.account;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.games.gp.sdks.GMGUncaughtExceptionHandler;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.NetChecker;
import com.games.gp.sdks.OnShareResult;
import com.games.gp.sdks.ShortCutUtil;
import com.games.gp.sdks.account.log.LogCache;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.analysis.Analystics;
import com.games.gp.sdks.exit.ExitPushManager;
import com.games.gp.sdks.pay.Payment;
import com.games.gp.sdks.share.FacebookShareManager;
import com.games.gp.sdks.share.TwitterShareManager;
import com.games.gp.sdks.ui.ComplaintDialog;
import com.unity3d.player.UnityPlayer;

import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class GPSDK {

    /**
     * Message codes for the Handler built in getHandler. MSG_SHOW_TOAST is public so callers can
     * post a toast whose text is msg.obj.
     */
    public static final int MSG_SHOW_TOAST = 100;
    private static final int MSG_SHOW_INIT_AD = 8;
    private static final int MSG_SHOW_MAIL = 12;
    private static final int MSG_SHOW_EXIT = 11;
    private static final int MSG_SHOW_FULL_PAGE = 31;
    private static final int MSG_CREATE_SHORT_CUT = 32;

    /**
     * Holds the isHorizontal flag from the most recent initAPI call.
     */
    public static boolean staIshorizontal = false;

    /**
     * Makes getAdPage do its work once per process. It is set before the network check, so a first
     * call made while offline still blocks every later call.
     */
    private static boolean hasRequestedAdPage = false;
    private static OnExitGameListener mListener = null;

    /**
     * Set and cleared within one fastLogin call. It only turns away a call that overlaps one
     * already running, and that call gets null.
     */
    private static boolean isLoggingIn = false;
    /**
     * Caches filled on first use from the "helpabout" asset. An empty value means the asset has
     * not been parsed yet.
     */
    private static String helpstr = "";
    private static String aboutstr = "";
    /**
     * One Handler per Activity, created lazily by getHandler; entries are never removed here.
     */
    private static final HashMap<Activity, Handler> handlers = new HashMap<>();

    // Facebook
    public static void ShareFBSlient(OnShareResult listener, String text) {
        FacebookShareManager.ShareSilent(listener, text);
    }

    /**
     * The SDK counts as initialized once initAPI has stored an Activity in Global.gameContext.
     */
    private static boolean checkIsInit() {
        if (Global.gameContext != null) {
            return true;
        }
        return false;
    }


    /**
     * The log cache is flushed on the calling thread before the exit action is posted to the main
     * thread.
     */
    public static void exitGame() {
        LogCache.flush();
        // 响应退出事件
        getHandler((Activity) Global.gameContext).post(new Runnable() {

            @Override
            public void run() {
                ExitPushManager.getInstance().exitGame();
            }
        });
    }

    /**
     * Returns null if a login is already running or initAPI has not run. Otherwise it returns the
     * Protocol from UserBiz.fastLogin.
     */
    public static Protocol<User> fastLogin() {
        Protocol<User> ret = null;
        // 防止快速多次登录
        if (!isLoggingIn) {
            isLoggingIn = true;
            if (checkIsInit()) {
                ret = new UserBiz(Global.gameContext).fastLogin();
            }
            isLoggingIn = false;
        }
        return ret;
    }


    /**
     * Example: with no network and Global.isShowFullPage true, the init ad is skipped but the
     * full-page dialog is still queued.
     */
    public static void getAdPage() {
        if (!hasRequestedAdPage) {
            hasRequestedAdPage = true;
            Logger.i("getAdPage()");
            if (!Tools.isNetWorking(Global.gameContext)) {
                Logger.i("GameAd no net");
            } else {
                getHandler((Activity) Global.gameContext).sendEmptyMessage(MSG_SHOW_INIT_AD);
            }
            if (Global.isShowFullPage) {
                getHandler((Activity) Global.gameContext).sendEmptyMessage(MSG_SHOW_FULL_PAGE);
            }
        }
    }

    /**
     * Runs on a new thread because getToken may start a blocking fastLogin and getCDKey makes a
     * server call. The result goes to SDKCallbacks.onGotCDKey.
     */
    public static void getCDKey(final String cdkey) {
        Logger.i("getCDKeyT cdkey=" + cdkey);
        new Thread() {
            public void run() {
                String token = getToken();
                SDKCallbacks.onGotCDKey(new PlaneBiz(
                        Global.gameContext).getCDKey(token, cdkey));
            }
        }.start();
    }

    public static String getChannelId() {
        Logger.i("getChannelId()");
        return Utils.getChannelId(Global.gameContext);
    }


    public static void getFBFriends() {
        FacebookShareManager.GetFriends();
    }



    /**
     * The Handler is bound to the activity's main looper, so handleMessage runs on the UI thread
     * whichever thread sends the message. Message codes without a case in the switch are ignored.
     */
    public static Handler getHandler(Activity activity) {
        Handler handler = handlers.get(activity);
        if (handler == null) {
            handler = new Handler(activity.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {

                        case MSG_SHOW_INIT_AD:
                            // 显示初始化广告
                            GameAdBiz.getInstance(Global.gameContext).showInitAd();
                            break;
                        // msg.obj must be non-null, because its toString() becomes the toast text.
                        case MSG_SHOW_TOAST:
                            // 显示Toast消息
                            Toast.makeText(Global.gameContext, msg.obj.toString(),
                                    Toast.LENGTH_SHORT).show();
                            break;

                        case MSG_SHOW_MAIL:
                            new MailDialog(Global.gameContext).show();
                            break;

                        case MSG_SHOW_FULL_PAGE:
                            new FullDialog(Global.gameContext).show();
                            break;

                        case MSG_CREATE_SHORT_CUT:
                            new ShortCutUtil().installShortCut(Global.gameContext, "Add the game to your home screen?");
                            break;
                    }
                }
            };
            handlers.put(activity, handler);
        }
        return handler;
    }

    @Deprecated
    public static String getLogInit() {
        // Returns the cached Constants.logInitJson when it is non-empty. Otherwise it fetches
        // synchronously on the caller's thread.
        if (!"".equals(Constants.logInitJson)) {
            return Constants.logInitJson;
        }
        return new PlaneBiz(Global.gameContext).getLogInit();
    }

    public static int getNeverReadMailNum() {

        Logger.i("getNeverReadMailNum");
        return MailBiz.getInstance().getNeverReadMailNum();
    }

    /**
     * Falls back to the last stored login record when there is no current account. Returns "" when
     * neither exists.
     */
    public static String getNickName() {
        Logger.i("getNickNameT()");
        User user = Global.curAccount;
        if (user == null) {
            UserBiz biz = new UserBiz(Global.gameContext);
            user = biz.getLastLoginRecord();
        }
        if (user != null) {
            return String.valueOf(user.nickname);
        }
        return "";
    }

    /**
     * The pack list is fetched on a new thread and passed to SDKCallbacks.onGotPackListData.
     */
    private static void getPacksList() {
        Logger.i("getPacksList");

        new Thread() {
            public void run() {
                SDKCallbacks.onGotPackListData(new PlaneBiz(
                        Global.gameContext).getPacksList());
            }
        }.start();
    }

    /**
     * The server result is sent as a string to the callbackName method on the Unity object
     * "SDKLinkUI".
     */
    public static void getRanksDataT(final String callbackName) {
        Logger.i("getRanksDataT:" + callbackName);

        new Thread() {
            public void run() {
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String result = biz.getRanksData();
                Logger.i("getRanksDataT result:" + result);
                UnityPlayer.UnitySendMessage("SDKLinkUI", callbackName, result);
            }
        }.start();
    }


    /**
     * With no current user, this starts a synchronous fastLogin but still returns "" for this
     * call. Only a later call can see the token that login produced.
     */
    public static String getToken() {
        String token = "";
        User user = UserAPI.getCurrent();
        if (user != null) {
            token = user.token.value;

        } else {
            fastLogin();
        }
        return token;
    }

    /**
     * Same fallback as getNickName, and any exception while loading also gives "".
     */
    public static String getUid() {
        Logger.i("getUid()");
        try {
            User user = Global.curAccount;

            if (user == null) {

                UserBiz biz = new UserBiz(Global.gameContext);
                user = biz.getLastLoginRecord();
            }
            if (user != null) {
                return String.valueOf(user.uid);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return "";
    }

    /**
     * Takes the text between "about=" (6 characters skipped) and the first "end". Example: asset
     * "help=Tap about=v1 end" gives "v1 ". The asset is read three times on the first call.
     */
    public static String getaboutstr() {
        if (TextUtils.isEmpty(aboutstr)) {
            int aboutposition = gethelpabout().indexOf("about=");
            int endposition = gethelpabout().indexOf("end");
            aboutstr = gethelpabout().substring(aboutposition + 6, endposition);
        }
        return aboutstr;

    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8. Any
     * failure is printed and null is returned.
     */
    private static String gethelpabout() {
        String Result = null;
        try {
            Context context = AdSDKApi.GetContext();
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open("helpabout");
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            inputStream.close();
            Result = EncodingUtils.getString(buffer, "UTF-8");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return Result;
    }

    /**
     * Takes the text between "help=" (5 characters skipped) and the first "about". Example: asset
     * "help=Tap about=v1 end" gives "Tap ".
     */
    public static String gethelpstr() {
        if (TextUtils.isEmpty(helpstr)) {
            int helpposition = gethelpabout().indexOf("help=");
            int aboutposition = gethelpabout().indexOf("about");
            helpstr = gethelpabout().substring(helpposition + 5, aboutposition);
        }
        return helpstr;

    }


    /**
     * Sets up state in this order: log, crash handler, callback sink, context, ids, paths,
     * Handler. It then starts background login and parameters, then ad, payment, analytics, packs,
     * the shortcut prompt and a server ping.
     */
    public static void initAPI(final Activity activity, final boolean isHorizontal,
                               SDKCallbackInf infImpl) {
        Log.e("Unity", "initAPI " + isHorizontal);
        staIshorizontal = isHorizontal;
        Logger.initLog(activity);
        Thread.setDefaultUncaughtExceptionHandler(new GMGUncaughtExceptionHandler());
        SDKCallbacks.mInf = infImpl;
        // The first Activity passed in is kept; later initAPI calls do not replace
        // Global.gameContext.
        if (Global.gameContext == null) {
            Global.gameContext = activity;
        }
        try {
            // If the app id fails to parse, Global.appId keeps its previous value, and gameId
            // copies it either way.
            Global.appId = Integer.parseInt(Utils.getAppId(activity));
        } catch (Exception e) {

        }
        Global.gameId = Global.appId;
        // A loginType of -1 means it has not been loaded yet, so it is fetched only once.
        if (Global.loginType == -1) {
            Global.loginType = new PlaneBiz(activity).getLoginType();
        }

        // 初始化所有路径
        PathConfig.init(activity);
        // Creating the Handler here binds it to this activity's main looper before any message is
        // sent.
        getHandler(activity);

        new Thread() {
            @Override
            public void run() {
                // These run in sequence on one thread so a login token exists before getAllParam
                // is called with it.
                fastLogin();
                AllParamBiz.getInstance(Global.gameContext).getAllParam(getToken());
                // 处理广告: once the user's parameters say whether the full page is shown.
                getAdPage();
            }
        }.start();
        // 加载广告
        AdSDKApi.initAd(activity);
        // 初始化支付
        Payment.InitPay(activity);
        // 初始化统计
        Analystics.Init(activity);
        Analystics.StartActivity(activity);

        // 加载礼品包
        getPacksList();
        // The home-screen shortcut prompt is queued to run on the main thread.
        getHandler((Activity) Global.gameContext).sendEmptyMessage(MSG_CREATE_SHORT_CUT);
        // The server ping runs on its own thread so initAPI returns without waiting for the
        // network.
        new Thread(new Runnable() {

            @Override
            public void run() {
                NetChecker.pingServer();
            }
        }).start();
    }

    /**
     * Adapter for callers without a Java callback. Each callback is forwarded via UnitySendMessage
     * to the Unity object named infImplName, with int arguments turned into strings. Getter
     * queries go to getter.
     */
    public static void initAPI(final Activity activity, final boolean isHorizontal,
                               final SDKGetterInf getter, final String infImplName) {
        initAPI(activity, isHorizontal, new SDKCallbackInf() {
            // C# Script Function
            public void onGotCDKey(String data) {
                UnityPlayer.UnitySendMessage(infImplName, "onGotCDKey", data);
            }

            public void giveUserReward(String data) {
                UnityPlayer.UnitySendMessage(infImplName, "giveUserReward", data);
            }

            public void UseUIMode(int mode) {
                UnityPlayer.UnitySendMessage(infImplName, "UseUIMode", mode + "");
            }

            public void reduceUserItems(String data) {
                UnityPlayer.UnitySendMessage(infImplName, "reduceUserItems", data);
            }

            public void onMailCountChanged(int count) {
                UnityPlayer.UnitySendMessage(infImplName, "onMailCountChanged", count + "");
            }

            public void onGotPackListData(String data) {
                UnityPlayer.UnitySendMessage(infImplName, "onGotPackListData", data);
            }

            public void jumpPage(String page) {
                UnityPlayer.UnitySendMessage(infImplName, "jumpPage", page);
            }

            // Packs both arguments as {"method": ..., "param": ...}. A failed put is ignored and
            // whatever JSON was built is still sent.
            public void commonMethod(String method, String params) {
                JSONObject json = new JSONObject();
                try {
                    json.put("method", method);
                    json.put("param", params);
                } catch (Exception e) {
                }
                UnityPlayer.UnitySendMessage(infImplName, "commonMethod", json.toString());
            }


            // With no getter, these return null or "" instead of data.
            public ActivityData GetActivityNeedData() {
                return getter == null ? null : getter.GetActivityNeedData();
            }
            public String GetActivityNeedDataJson() {
                return getter == null ? "" :getter.GetActivityNeedDataJson();
            }

            public String getUserData() {
                return getter == null ? "" : getter.getUserData();
            }
        });
    }

    public static void jumpToGP() {
        Uri uri = Uri.parse("market://details?id=" + AdSDKApi.GetContext().getPackageName());
        Tools.startIntent(AdSDKApi.GetContext(), uri, "com.android.vending");
    }


    public static void sendImageMessageToFB(String filename) {
        FacebookShareManager.SendMessage(filename);
    }

    public static void shareFB(OnShareResult listener, String data) {
        FacebookShareManager.share(data, listener);
    }


    /**
     * The silent flag picks ShareSilent or the normal share. Either way the Unity object's
     * OnResult gets "1" or "0", and the result is logged with silent as 1 or 0.
     */
    public static void shareFBWithCallback(final String objectname, final boolean silent, String data) {

        OnShareResult listener = new OnShareResult() {
            @Override
            public void OnSuccess() {
                UnityPlayer.UnitySendMessage(objectname, "OnResult", "1");
                AdController.getInstance().SendNotAdLog("fb_share", silent ? 1 : 0, "1");

            }

            @Override
            public void OnFailed() {
                UnityPlayer.UnitySendMessage(objectname, "OnResult", "0");
                AdController.getInstance().SendNotAdLog("fb_share", silent ? 1 : 0, "0");
            }
        };
        if (silent) {
            ShareFBSlient(listener, data);
        } else {
            shareFB(listener, data);
        }
    }

    public static void shareTwitter(OnShareResult listener, String text, String pictureRes) {

        TwitterShareManager.ShareTwitter(pictureRes, text, listener);
    }

    /**
     * Same reporting as shareFBWithCallback, but the log's mode argument is always 0.
     */
    public static void shareTwitterWithCallback(final String objectname, String text, String pictureRes) {
        OnShareResult listener = new OnShareResult() {
            @Override
            public void OnSuccess() {
                UnityPlayer.UnitySendMessage(objectname, "OnResult", "1");
                AdController.getInstance().SendNotAdLog("twitter_share", 0, "1");

            }

            @Override
            public void OnFailed() {
                UnityPlayer.UnitySendMessage(objectname, "OnResult", "0");
                AdController.getInstance().SendNotAdLog("twitter_share", 0, "0");
            }
        };
        shareTwitter(listener, text, pictureRes);
    }

    /**
     * Uses the Activity from AdSDKApi, not Global.gameContext, to run the dialog on its UI thread.
     */
    public static void showActivityDialog() {
        AdSDKApi.GetContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ComplaintDialog(AdSDKApi.GetContext()).show();
            }
        });
    }

    /**
     * Runs on the game Activity's UI thread, so it can be called from any thread.
     */
    public static void showDialog(final String message) {
        ((Activity) Global.gameContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ShowInfoDialog(Global.gameContext, message).show();
            }
        });
    }

    /**
     * Stores the listener in mListener, then queues MSG_SHOW_EXIT on the game Activity's Handler.
     */
    private static void showExitGame(OnExitGameListener listener) {
        Logger.i("showExitGame");
        mListener = listener;
        Message msg = new Message();
        msg.what = MSG_SHOW_EXIT;
        getHandler((Activity) Global.gameContext).sendMessage(msg);
    }

    /**
     * The listener is stored in SDKCallbacks.mMailListener before MSG_SHOW_MAIL is queued. The
     * Handler answers that code by showing MailDialog.
     */
    public static void showMailDialog(MailCloseListener Listener) {
        SDKCallbacks.mMailListener = Listener;
        Message msg = new Message();
        msg.what = MSG_SHOW_MAIL;
        getHandler((Activity) Global.gameContext).sendMessage(msg);
    }

    //unity
    public static void uploadRankScoreT(final int score, final String callbackName) {
        // The score upload runs on a new thread, and its string result goes to callbackName on
        // "SDKLinkUI".
        Logger.i("uploadRankScoreT:" + score + " , " + callbackName);

        new Thread() {
            public void run() {
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String result = biz.uploadRankScore(score);
                Logger.i("uploadRankScoreT result:" + result);
                UnityPlayer.UnitySendMessage("SDKLinkUI", callbackName, result);
            }
        }.start();
    }

    public static void uploadUserRankDataT(final String callbackName) {
        // Same threading and reporting as uploadRankScoreT, but the SDK supplies the data it
        // uploads.
        Logger.i("uploadUserRankDataT:" + callbackName);

        new Thread() {
            public void run() {
                PlaneBiz biz = new PlaneBiz(Global.gameContext);
                String result = biz.uploadUserRankData();
                Logger.i("uploadUserRankDataT result:" + result);
                UnityPlayer.UnitySendMessage("SDKLinkUI", callbackName, result);
            }
        }.start();
    }


}
