/*
 * Runs the shared lifecycle for one ad network channel. For each ad type (AD, Video, Banner) it
 * keeps a ChannelStatus holding the init state, the load-failure count, a wait-for-show flag, the
 * position and the init listener. InitAd and InitVideo move a type from NOCALL to CALLING, post a
 * timeout to a main-looper Handler and call the subclass DoInit hook. The subclass reports back
 * through OnInitSuccess, OnInitFail, OnAdLoaded, OnAdNoFill and similar methods, which all pass
 * through OnInitStatusChange. Banner show, hide and destroy are posted to the same handler and act
 * on one static container shared by all channels.
 */
package com.games.gp.sdks.ad.channel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.inf.impl.ADCallBack;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.share.OnResultListener;

import java.util.HashMap;

public abstract class BaseChannel {

    //view的最多失败次数允许
    protected static final int MAX_FAIL_TIME_ALLOW = 3;

    //视频初始化超时
    private static final int MSG_INIT_VIDEO_TIME_OUT = 0x1;
    //隐藏banner广告标识
    private static final int MSG_HIDE_BANNER = 0x2;
    //显示banner广告标识
    private static final int MSG_SHOW_BANNER = 0x3;
    //销毁banner
    private static final int MSG_DESTROY_BANNER = 0x4;
    //插屏初始化超时
    private static final int MSG_INIT_AD_TIME_OUT = 0x8;

    //当前是否有视频播放，或者有插屏显示
    public static boolean hasVideoOrAdViewShowing = false;
    //当前显示Banner的渠道
    public static BaseChannel mCurrentBannerChannel = null;
    /**
     * Shared by every channel instance. It is created once by GetBannerContainer and stays
     * attached to the activity's content view after that.
     */
    private static RelativeLayout layout = null;

    /**
     * Holds the last position given to ShowAd, ShowVideo or ShowBanner, whatever the ad type.
     * Callbacks of one type therefore report the position from the most recent show call of any
     * type.
     */
    protected int mPosition;
    //广告状态映射表
    private HashMap<ShowData.PushType, ChannelStatus> mStatusMap = new HashMap<ShowData.PushType, ChannelStatus>();
    /**
     * Created lazily by GetHandler. Because it is bound to the main looper, timeouts and banner
     * visibility changes run on the UI thread.
     */
    private Handler mHandler = null;
    //Banner广告长宽
    protected int mBannerWidth = 0;
    /**
     * ShowBanner compares width and height with those of the previous call to decide whether the
     * current banner can be reused.
     */
    protected int mBannerHeight = 0;
    protected int mBannerXOffset = 0;
    protected int mBannerYOffset = 0;
    /**
     * OnAdLoaded sets this for Banner and OnDestroyBanner clears it. HasBannerShow requires it to
     * be true.
     */
    private boolean isBannerLoaded = false;

    /**
     * 获取Banner容器
     */
    protected static RelativeLayout GetBannerContainer() {
        // Built on first use and added over the whole activity with MATCH_PARENT. This needs
        // AdSDKApi.GetContext to return a live activity.
        if (layout == null) {
            Activity activity = AdSDKApi.GetContext();
            layout = new RelativeLayout(activity);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            activity.addContentView(layout, layoutParams);
        }
        // Every call forces the container visible, so fetching it also shows any banner inside.
        layout.setVisibility(View.VISIBLE);
        return layout;
    }

    /**
     * 获取异步消息处理
     */
    private Handler GetHandler() {
        // Created once per channel. Later sends and removeMessages calls must reach this same
        // instance, or a pending timeout could not be cancelled.
        if (mHandler == null)
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // For a type still in CALLING, each timeout case moves it to TIMEOUT through
                    // OnInitStatusChange, which also fires the init listener. If initialization
                    // already reported, the timeout was removed and never arrives here.
                    switch (msg.what) {
                        case MSG_INIT_VIDEO_TIME_OUT:
                            logE("视频初始化超时");
                            OnInitStatusChange(ShowData.PushType.Video, InitizeStatus.TIMEOUT);
                            AdController.getInstance().SendLog(ShowData.PushType.Video, GetChannel(), mPosition, "Video Init Timeout(15s)");
                            break;
                        case MSG_INIT_AD_TIME_OUT:
                            logE("插屏初始化超时");
                            OnInitStatusChange(ShowData.PushType.AD, InitizeStatus.TIMEOUT);
                            AdController.getInstance().SendLog(ShowData.PushType.AD, GetChannel(), mPosition, "AD Init Timeout(10s)");
                            break;
                        case MSG_SHOW_BANNER:
                            if (layout != null)
                                layout.setVisibility(View.VISIBLE);
                            break;
                        case MSG_HIDE_BANNER:
                            if (layout != null)
                                layout.setVisibility(View.GONE);
                            break;
                        // The order matters: child views are cleared and the container hidden
                        // first, and only then does OnDestroyBanner reset isBannerLoaded for the
                        // channel that posted the message.
                        case MSG_DESTROY_BANNER:
                            if (layout != null) {
                                layout.removeAllViews();
                                layout.setVisibility(View.GONE);
                            }
                            OnDestroyBanner();
                            break;
                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
        return mHandler;
    }

    //各个渠道的枚举定义
    public abstract ChannelType GetChannel();

    //获取当前广告状态
    public ChannelStatus GetStatus(ShowData.PushType _type) {
        ChannelStatus status;
        // The first lookup for a type stores a fresh status in NOCALL, so callers never get null.
        if (mStatusMap.containsKey(_type)) {
            status = mStatusMap.get(_type);
        } else {
            status = new ChannelStatus();
            mStatusMap.put(_type, status);
        }
        return status;
    }

    //是否已经开始初始化
    protected boolean IsAlreadyInitialized(ShowData.PushType _type) {
        // Returns true for every state except NOCALL, including FAIL and TIMEOUT. A type that
        // failed is therefore not initialized again by ShowAd or ShowVideo.
        return GetStatus(_type).mStatus != InitizeStatus.NOCALL;
    }

    //对应的广告是否准备好
    public abstract boolean IsReady(ShowData.PushType _type);

    //是否有对应类型的广告
    public abstract boolean HasAdType(ShowData.PushType _type);

    public abstract boolean CanPlay(ShowData.PushType type);

    //是否已经超过最大失败次数
    public boolean IsErrorMax(ShowData.PushType _type) {
        // With a limit of 3: one no-fill (+2) and one play error (+1) reach it, and so do two
        // no-fills (4). A successful load resets the count to 0.
        return GetStatus(_type).loadFailTimes >= MAX_FAIL_TIME_ALLOW;
    }

    //初始化一下其它SDK
    protected abstract void DoInitVideoLogic();

    protected abstract void DoInitAdLogic();

    protected abstract void DoInitBannerLogic();

    //销毁Banner
    public void DestroyBanner() {
        Logger.d("DestroyBanner");
        // The destroy is posted to the handler, but the owner field is cleared at once, before the
        // container is actually emptied.
        GetHandler().sendEmptyMessage(MSG_DESTROY_BANNER);
        mCurrentBannerChannel = null;
    }

    //Banner逻辑销毁
    public void OnDestroyBanner() {
        isBannerLoaded = false;
    }

    public final void InitAd(OnResultListener _listener) {
        ChannelStatus status = GetStatus(ShowData.PushType.AD);
        // A non-null listener replaces the stored one even while initialization is pending. The
        // earlier caller is then never called back.
        if (_listener != null)
            status.mInitListener = _listener;
        // Only the first call starts work. The state is set to CALLING and the timeout posted
        // before DoInitAdLogic runs, so a result reported synchronously by the subclass still
        // finds CALLING and can cancel the timeout.
        if (status.mStatus == InitizeStatus.NOCALL) {
            status.mStatus = InitizeStatus.CALLING;
            Message message = new Message();
            message.what = MSG_INIT_AD_TIME_OUT;
            message.arg1 = ShowData.PushType.AD.value;
            // Interstitial initialization gets 10 seconds before the handler marks it TIMEOUT.
            GetHandler().sendMessageDelayed(message, 10 * 1000);
            //初始化插屏广告
            logI("InitAd");
            DoInitAdLogic();
            AdController.getInstance().SendLog(ShowData.PushType.AD, GetChannel(), 0, "BeginInitInitAD");
        } else {
            // If initialization already ended (SUCCESS, FAIL or TIMEOUT), the listener is answered
            // false at once. While CALLING, it waits for the pending result instead.
            if (status.mStatus != InitizeStatus.CALLING) {
                if (_listener != null)
                    _listener.OnResult(false, null);
            }
        }
    }

    //初始化视频
    public final void InitVideo(OnResultListener _listener) {
        ChannelStatus status = GetStatus(ShowData.PushType.Video);
        if (_listener != null)
            status.mInitListener = _listener;
        if (status.mStatus == InitizeStatus.NOCALL) {
            status.mStatus = InitizeStatus.CALLING;
            status.mInitListener = _listener;
            Message message = new Message();
            message.what = MSG_INIT_VIDEO_TIME_OUT;
            message.arg1 = ShowData.PushType.Video.value;
            // Video initialization gets 15 seconds, longer than the 10 seconds for AD.
            GetHandler().sendMessageDelayed(message, 15 * 1000);
            //初始化视频
            logI("InitVideo");
            DoInitVideoLogic();
            AdController.getInstance().SendLog(ShowData.PushType.Video, GetChannel(), 0, "BeginInitInitVideo");
        } else {
            if (status.mStatus != InitizeStatus.CALLING) {
                if (_listener != null)
                    _listener.OnResult(false, null);
            }
        }
    }

    /**
     * Banner has no timeout and no listener. Because the state is still NOCALL, OnInitStatusChange
     * takes its else branch and simply sets SUCCESS before DoInitBannerLogic runs.
     */
    private final void InitBanner() {
        ChannelStatus status = GetStatus(ShowData.PushType.Banner);
        if (status.mStatus == InitizeStatus.NOCALL) {
            OnInitStatusChange(ShowData.PushType.Banner, InitizeStatus.SUCCESS);
            logI("InitBanner");
            DoInitBannerLogic();
            AdController.getInstance().SendLog(ShowData.PushType.Banner, GetChannel(), 0, "BeginInitInitBanner");
        }
    }

    //广告初始化状态变化
    private void OnInitStatusChange(ShowData.PushType _type, InitizeStatus _status) {
        ChannelStatus status = GetStatus(_type);
        logE("OnInitStatusChange:" + _type + "=>" + _status + " , " + status.mStatus);
        // Only a pending init cancels its timeout and notifies the listener. Any other state is
        // overwritten silently, so later load and fail events update the status without repeating
        // the callback. For example, after TIMEOUT a late OnInitSuccess sets SUCCESS but calls no
        // listener.
        if (status.mStatus == InitizeStatus.CALLING) {
            status.mStatus = _status;
            logI(_type + " 的初始化结果为:" + _status);
            //移除超时消息
            switch (_type) {
                case AD:
                    GetHandler().removeMessages(MSG_INIT_AD_TIME_OUT);
                    break;
                case Video:
                    GetHandler().removeMessages(MSG_INIT_VIDEO_TIME_OUT);
                    break;
                default:
                    break;
            }
            //处理监听回调
            if (status.mInitListener != null) {
                // The listener gets true for every outcome, including FAIL and TIMEOUT. It learns
                // only that the attempt ended; ChannelManager uses it just to move on.
                status.mInitListener.OnResult(true, null);
            }
        } else {
            status.mStatus = _status;
        }
    }

    //报告初始化状态
    protected void OnInitSuccess(ShowData.PushType _type) {
        logE("初始化成功");
        OnInitStatusChange(_type, InitizeStatus.SUCCESS);
    }

    protected void OnInitFail(ShowData.PushType _type, String errorMsg) {
        logE("初始化报错:" + errorMsg);
        OnInitStatusChange(_type, InitizeStatus.FAIL);
    }

    protected void OnParamError(ShowData.PushType _type) {
        logE("参数配置错误");
        OnInitStatusChange(_type, InitizeStatus.FAIL);
    }

    protected void OnAdPlayError(ShowData.PushType _type, String errorMsg) {
        logI(_type + " 播放错误 , " + errorMsg);
        // A play error adds 1 to the failure count, reports the error, clears any pending wait and
        // marks the type FAIL.
        GetStatus(_type).loadFailTimes++;
        ADCallBack.getInstance().onError(GetChannel(), _type, errorMsg, mPosition);
        AdController.getInstance().SendLog(_type, GetChannel(), mPosition, GetChannel().GetName() + "_" + _type.name() + "_" + errorMsg);
        //不再等待
        StopWait(_type);
        //记录状态
        OnInitStatusChange(_type, InitizeStatus.FAIL);
    }

    //加载成功
    protected void OnAdLoaded(ShowData.PushType _type) {
        logI(_type + " 加载成功");
        if (_type == ShowData.PushType.Banner)
            isBannerLoaded = true;
        // Resetting the count here makes IsErrorMax false again after any successful load.
        GetStatus(_type).loadFailTimes = 0;
        OnInitStatusChange(_type, InitizeStatus.SUCCESS);
        // The wait flag is read before StopWait clears it below. If WaitFor was called while
        // nothing was loaded, this load replays ShowAd or ShowVideo using the latest mPosition.
        boolean isWaitPlay = IsWait(_type);
        switch (_type) {
            case AD:
                //显示插屏
                if (isWaitPlay)
                    ShowAd(mPosition);
                break;
            case Video:
                //显示视频
                if (isWaitPlay)
                    ShowVideo(mPosition);
                break;
            default:
                break;
        }
        StopWait(_type);
    }

    protected void OnAdNoFill(ShowData.PushType _type) {
        logI(_type + " 无填充");
        // A no-fill counts double, so after two no-fills the count is 4, past the limit of 3.
        GetStatus(_type).loadFailTimes += 2;
        StopWait(_type);
        OnInitStatusChange(_type, InitizeStatus.FAIL);
        AdController.getInstance().SendLog(_type, GetChannel(), mPosition, GetChannel().GetName() + "_" + _type.name() + "_nofill");
    }

    protected void OnAdClose(ShowData.PushType _type) {
        logI(_type + " 关闭");
        //判断当前无视频或者无插屏播放
        if (_type == ShowData.PushType.AD || _type == ShowData.PushType.Video) {
            // The flag is static, so a close from any channel clears it, even if another channel's
            // ad is still showing.
            hasVideoOrAdViewShowing = false;
        }
        ADCallBack.getInstance().onClose(GetChannel(), _type);
    }

    //展示成功
    protected void OnAdDisplay(ShowData.PushType _type) {
        logI(_type + " 展示成功");
        //判断当前是否有视频或者插屏播放
        if (_type == ShowData.PushType.AD || _type == ShowData.PushType.Video) {
            // Only AD and Video set the shared full-screen flag; Banner leaves it unchanged.
            hasVideoOrAdViewShowing = true;
        }
        ADCallBack.getInstance().onStart(GetChannel(), _type);
        StopWait(_type);
    }

    //视频播放完成
    protected void OnAdCompletion(ShowData.PushType _type) {
        logI(_type + " 播放成功");
        ADCallBack.getInstance().onCompletion(GetChannel(), _type, mPosition);
        AdController.getInstance().SendLog(_type, GetChannel(), mPosition, "1");
        //不再等待
        StopWait(_type);
    }

    //跳过了视频
    protected void OnAdSkip() {
        logI("跳过视频播放");
        ADCallBack.getInstance().onError(GetChannel(), ShowData.PushType.Video, "skip", mPosition);
        AdController.getInstance().SendLog(ShowData.PushType.Video, GetChannel(), mPosition, GetChannel().GetName() + "_Video_skip");
        StopWait(ShowData.PushType.Video);
    }

    protected Activity getActivity() {
        return AdSDKApi.GetContext();
    }

    protected void logI(String msg) {
        Logger.d(GetChannel() + " => " + msg);
    }

    protected void logE(String msg) {
        Logger.e(GetChannel() + " => " + msg);
    }

    public void ShowBanner(int position, int width, int height, int xOffset, int yOffset) {
        // Any state other than NOCALL skips InitBanner, so a banner is initialized once per
        // channel.
        if (!IsAlreadyInitialized(ShowData.PushType.Banner)) {
            InitBanner();
        }
        GetStatus(ShowData.PushType.Banner).mPosition = position;
        mPosition = position;
        boolean sizeIsChanged = false;
        // Only width and height count as a size change. A new offset alone still takes the reuse
        // path below.
        if (mBannerWidth != width || mBannerHeight != height)//尺寸被改变
        {
            sizeIsChanged = true;
        }
        mBannerWidth = width;
        mBannerHeight = height;
        mBannerXOffset = xOffset;
        mBannerYOffset = yOffset;
        Logger.d(GetChannel().GetName() + " ShowBanner-" + mPosition);
        if (mCurrentBannerChannel != null) {
            try {
                // When the same channel shows again at the same size, the container is shown and
                // its first child is moved to the new offsets (left and bottom margins) without
                // reloading. This relies on child 0 existing with RelativeLayout.LayoutParams; if
                // it throws, the catch prints the error and this channel simply stays the owner.
                if (mCurrentBannerChannel == this && !sizeIsChanged) {//是本身，并且大小没有修改
                    ResumeBanner();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) GetBannerContainer().getChildAt(0).getLayoutParams();
                    params.setMargins(mBannerXOffset, 0, 0, mBannerYOffset);
                    GetBannerContainer().getChildAt(0).setLayoutParams(params);
                    GetBannerContainer().forceLayout();
                    return;
                }
                // For another channel or a new size, the current owner's banner is destroyed. Its
                // DestroyBanner clears the owner field, which is set to this channel right after.
                mCurrentBannerChannel.DestroyBanner();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mCurrentBannerChannel = this;
    }

    public void HideBanner() {
        GetHandler().sendEmptyMessage(MSG_HIDE_BANNER);
    }

    public void ResumeBanner() {
        Logger.d("ResumeBanner");
        GetHandler().sendEmptyMessage(MSG_SHOW_BANNER);
    }

    public boolean HasBannerShow() {
        // The container's visibility is shared, so HideBanner from any channel makes HasBannerShow
        // false for all of them.
        return isBannerLoaded && layout != null && layout.getVisibility() == View.VISIBLE;
    }

    /**
     * The base version only records the position and starts initialization if it never began.
     * Actually displaying the ad is left to overrides.
     */
    public void ShowAd(int _position) {
        GetStatus(ShowData.PushType.AD).mPosition = _position;
        mPosition = _position;
        logI("Intent ShowAd at position of " + _position);
        if (!IsAlreadyInitialized(ShowData.PushType.AD)) {
            logI(" 还没有被初始化，现在开始初始化");
            InitAd(null);
        }
    }

    public void ShowVideo(int _position) {
        GetStatus(ShowData.PushType.Video).mPosition = _position;
        mPosition = _position;
        logI("Intent ShowVideo at position of " + _position);
        if (!IsAlreadyInitialized(ShowData.PushType.Video)) {
            logI(" 还没有被初始化，现在开始初始化");
            InitVideo(null);
        }
    }

    //进入等待
    protected void WaitFor(ShowData.PushType _type) {
        Logger.d("WaitFor:" + GetChannel() + " , " + _type);
        // OnAdLoaded reads this flag to show the ad once it has loaded. Display, close,
        // completion, skip, error and no-fill all clear it.
        GetStatus(_type).isWaitForShow = true;
    }

    //是否等待中
    protected boolean IsWait(ShowData.PushType _type) {
        return GetStatus(_type).isWaitForShow;
    }

    //不再等待
    private void StopWait(ShowData.PushType _type) {
        GetStatus(_type).isWaitForShow = false;
    }

    //初始化结果
    public enum InitizeStatus {
        NOCALL,     //未初始化
        CALLING,    //已经发过初始化了
        SUCCESS,    //初始化成功
        FAIL,       //初始化失败
        TIMEOUT,    //初始化超时
    }

    //各组件的状态
    public class ChannelStatus {
        //是否等待showAD的请求结果
        public boolean isWaitForShow = false;
        public int loadFailTimes = 0;
        /**
         * Stays -1 until a show call for this type sets it.
         */
        public int mPosition = -1;
        public InitizeStatus mStatus = InitizeStatus.NOCALL;
        public OnResultListener mInitListener;
    }
}
