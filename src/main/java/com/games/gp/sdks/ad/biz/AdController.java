/*
 * A singleton that chooses and starts ad placements. It loads the server ad configuration and
 * keeps per-day show counts, then reports every outcome back to the caller's callback on the main
 * thread. showAd, showBanner and showVideo first store the caller's config in mConfigMap and then
 * post MSG_PLAY or MSG_NO_DATA. The handler runs TryShowAd, which asks getNextShowChannel for an
 * eligible channel, may turn a video request into an interstitial, starts the channel and logs the
 * request. Channels report back through OnPlayFailed and OnPlaySuccess, which find the stored
 * config again by type and position. Daily caps come from counters kept in DataCenter and keyed by
 * channel, type, position and date.
 */
package com.games.gp.sdks.ad.biz;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.NetChecker;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.AdInfo;
import com.games.gp.sdks.ad.models.PushAdConfig;
import com.games.gp.sdks.ad.models.ReverseItem;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.net.ADNet;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.ad.util.JsonUtils;
import com.games.gp.sdks.analysis.Analystics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description : 广告管理类
 */

public class AdController {


    /**
     * These are the msg.what codes that the switch in GetHandler handles, and each one maps to one
     * callback or action.
     */
    private static final int MSG_NO_DATA = 1; //广告没有配置或不存在可播放的广告
    private static final int MSG_PLAY = 2;//广告开始播放
    private static final int MSG_DATA_COMPLETED = 4;//广告配置读完
    private static final int MSG_PLAY_FAILED=5;//广告播放失败
    private static final int MSG_PLAY_SUCCESS=6;//广告播放成功
    private static final int MSG_PLAY_PLAYING=8;//广告播放中...
    private static final int MSG_PLAY_MAX_LIMIT=9;//广告播放达到最大次数
    private static final int MSG_SHOW_TOAST=10;//Show Toast

    /**
     * Time of the last video-to-interstitial fallback. Within 35 seconds of it, TryShowAd shows a
     * toast instead of falling back again. It is set to -1 once a video channel is found, so the
     * next fallback is not held back.
     */
    private static long lastVideoToAdTime = 0;//最近一次视频转插屏时间

    private static AdController instance=null;

    private AdController() {

    }

    /**
     * Created lazily on first use. The background loader thread reaches all of the shared state
     * through this one instance.
     */
    public static AdController getInstance() {
        if(instance==null){
            instance=new AdController();
        }
        return instance;
    }

    /**
     * Keyed by ad position and filled from "coverParam" in loadNetData. An item parsed later for
     * the same position replaces the earlier one.
     */
    private HashMap<Integer,ReverseItem> ReverseList=new HashMap<Integer, ReverseItem>();
    /**
     * Stays null until the first AddData call. It holds one ShowData per PushType, and each reload
     * replaces the entry for its type.
     */
    private HashMap<ShowData.PushType,ShowData> Datas=null;

    /**
     * Cooldown in milliseconds, read from the server's "ad_cd" seconds times 1000.
     * GetReverseBannerInCD measures it from lastReverseAdTime.
     */
    private long ReverseBannerCD=0;//Banner转视频、插屏广告CD
    private long lastReverseAdTime=0;//最近一次转化插屏广告播放成功时间
    private Handler mHandler=null;

    /**
     * Set for the whole run of loadNetData. While it is set, repeat calls return early and
     * CheckTypeOfPosition does not start a loader thread.
     */
    private boolean isLoadingData=false;//是否正在读取服务器配置
    /**
     * loadNetData sets this to true as soon as a response has a "status" field, whatever that
     * status is. While true, neither MSG_NO_DATA nor CheckTypeOfPosition asks for another load.
     */
    private boolean isServerNoConfig=false; //服务器是否没配置

    /**
     * Caller configs keyed by the type's string form plus "_" plus the position, for example a
     * video at position 3 under "Video_3". Registering again for the same key replaces the entry.
     */
    private HashMap<String,PushAdConfig> mConfigMap=new HashMap<String, PushAdConfig>();
    private void AddPushConfig(PushAdConfig config){
        if(config==null) return;
        String key=config.realAdType+"_"+config.position;
        mConfigMap.put(key,config);
    }

    /**
     * Returns null when no show call has registered this type and position. The null then travels
     * in msg.obj, and the handler skips the callback.
     */
    private PushAdConfig GetConfig(ShowData.PushType type,int position){
        String key=type+"_"+position;
        if(mConfigMap.containsKey(key)){
            return mConfigMap.get(key);
        }
        return null;
    }

    /**
     * Built on the main looper, so callbacks and toasts run on the UI thread even when loadNetData
     * sends a message from its worker thread.
     */
    private Handler GetHandler(){
        if(mHandler==null) {
            mHandler = new Handler(Looper.getMainLooper()) {

                @Override
                public void handleMessage(Message msg) {

                    // Only a PushAdConfig payload counts as a config. MSG_SHOW_TOAST carries a
                    // String, and MSG_DATA_COMPLETED carries no object at all.
                    PushAdConfig config=null;
                    if(msg.obj instanceof PushAdConfig){
                        config=(PushAdConfig)msg.obj;
                    }

                    Logger.d( "handleMessage:" + msg.what);

                    switch (msg.what) {

                        case MSG_NO_DATA://广告没有配置或不存在可播放的广告

                            if(config!=null && config.callback!=null){
                                config.callback.OnNoData(config.realAdType.value);
                            }

                            // Asks for a reload only if no response with a status has arrived yet
                            // and no type has any cached config.
                            if(!isServerNoConfig && !HasData(ShowData.PushType.Null)) {
                                AdSDKApi.LoadData();
                            }

                            break;

                        case MSG_PLAY://广告开始播放
                            TryShowAd(config);
                            break;

                        case MSG_DATA_COMPLETED://广告配置读完
                            // Runs only after loadNetData has stored all data entries. It calls
                            // AdSDKApi.Show with position 0 and a null config, then starts channel
                            // initialisation.
                            AdSDKApi.Show( 0, null);//预加载广告
                            ChannelManager.StartInit();//初始化所有可用广告渠道
                            break;

                        case MSG_PLAY_FAILED:
                            if(config!=null && config.callback!=null){
                                Logger.d( "播放失败");
                                config.callback.OnFail(config.realAdType.value);
                            }
                            break;

                        case MSG_PLAY_SUCCESS:
                            if(config!=null && config.callback!=null){
                                Logger.d( "播放成功");
                                config.callback.OnSuccess(config.realAdType.value);
                            }
                            break;

                        case MSG_PLAY_MAX_LIMIT:
                            if(config!=null && config.callback!=null){
                                config.callback.OnLimit(config.realAdType.value);
                            }
                            break;

                        case MSG_PLAY_PLAYING:
                            if(config!=null && config.callback!=null){
                                config.callback.OnPlaying(config.realAdType.value);
                            }
                            break;
                        case MSG_SHOW_TOAST:
                            Toast.makeText(AdSDKApi.GetContext(),msg.obj.toString(),Toast.LENGTH_SHORT).show();
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
        }
        return mHandler;
    }

    /**
     * Runs on the main thread when the handler receives MSG_PLAY. The first lookup honours the
     * channel the caller asked for in signChannel.
     */
    private void TryShowAd(final PushAdConfig config){
        Logger.d( "TryShowAd:"+config.realAdType+" , "+config.isConvert);
        if(config!=null){
            PushData pushData=getNextShowChannel(config.realAdType, config.signChannel);
            // Only a video request that has not already been converted may fall back to an
            // interstitial.
            if(config.realAdType== ShowData.PushType.Video && !config.isConvert){
                if(pushData.channel== ChannelType.Null){
                    // Example: a fallback happens at t=0 and another video request at t=20s finds
                    // no ready channel. It gets the toast, pushData stays Null, and the code below
                    // also sends a fail, limit or no-data callback.
                    if(System.currentTimeMillis()-lastVideoToAdTime<35*1000){
                        Message msg=new Message();
                        msg.what=MSG_SHOW_TOAST;
                        msg.obj="The AD is in preparation！";
                        GetHandler().sendMessage(msg);
                    }
                    else {
                        //视频没有准备好时转为插屏
                        pushData = getNextShowChannel(ShowData.PushType.AD, ChannelType.Null);
                        if (pushData.channel != ChannelType.Null) {
                            // The config is re-registered under type AD so that outcome reports
                            // for AD at the same position find it. The callbacks then receive the
                            // AD type value.
                            config.realAdType = ShowData.PushType.AD;
                            AddPushConfig(config);
                            lastVideoToAdTime = System.currentTimeMillis();
                            Analystics.Send("Video->AD",""+config.position,"");
                        }
                    }
                }
                else{
                    lastVideoToAdTime=-1;
                }
            }
            // With no channel, the result depends on the config. No config at all gives
            // MSG_NO_DATA. If every listed channel has reached its daily cap, the result is
            // MSG_PLAY_MAX_LIMIT. Otherwise nothing was ready, which gives MSG_PLAY_FAILED.
            if(pushData.channel==ChannelType.Null){//没有指定可用广告播放

                Message msg=new Message();
                msg.obj=config;
                String state;
                if(pushData.hasAD) {
                    if(pushData.isLimit){//广告达到最大限制
                        msg.what=MSG_PLAY_MAX_LIMIT;
                        state="Limit";
                    }
                    else {//没有广告准备好
                        msg.what = MSG_PLAY_FAILED;
                        state="Fail";
                    }
                    GetHandler().sendMessage(msg);
                }
                else{//无此配置
                    msg.what= MSG_NO_DATA;
                    state="NoAd";
                    GetHandler().sendMessage(msg);
                }

                Analystics.Send("NotPlay", state, ""+config.position);

            }
            else{
                ChannelType channel=pushData.channel;
                ShowData.PushType adType=pushData.type;
                String memo="";
                BaseChannel baseChannel=ChannelManager.GetChannel(channel);

                switch(adType) {
                    case AD:
                        memo="Ad";
                        ChannelManager.GetChannel(channel).ShowAd(config.position);
                        break;
                    case Video:
                        memo="Video";
                        baseChannel.ShowVideo(config.position);
                        break;
                    case Banner:
                        memo="Banner";
                        ChannelManager.GetChannel(channel).ShowBanner(config.position, config.width, config.height, config.xOfLeftBottom, config.yOfLeftBottom);
                        break;
                    default:
                        break;
                }

                // The memo "Ad", "Video" or "Banner" lands in SendLog's request branch. Any other
                // type leaves memo empty, and SendLog then logs it as a failure.
                getInstance().SendLog(adType, channel, config.position, memo);
            }
        }
    }

    /**
     * A later ShowData of the same type replaces the earlier one.
     */
    public void AddData(ShowData data){
        if(this.Datas==null){
            this.Datas=new HashMap<ShowData.PushType, ShowData>();
        }
        this.Datas.put(data.getType(),data);
    }

    /**
     * 判断当前位置是否有配置转化
     * @param position
     * @return
     */
    public ReverseItem CheckTypeOfPosition(int position){
        // Returns the conversion item for this position, or null if there is none. As a side
        // effect it starts a background load when no config is cached, no load is running and no
        // status response has arrived.
        ReverseItem reverseItem = null;
        if(this.ReverseList.containsKey(position)){
            reverseItem=this.ReverseList.get(position);
        }

        if(!this.isServerNoConfig && !this.isLoadingData){//服务器有配置
            if(!HasData(ShowData.PushType.Null)) {//本地无缓存
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AdController.getInstance().loadNetData();
                    }
                }).start();
            }
        }

        return reverseItem;
    }

    /**
     * 得到所有配置
     * @return
     */
    public HashMap<ShowData.PushType,ShowData> GetDatas(){
        return this.Datas;
    }

    /**
     * 得到Banner转可见广告的倒计时时间
     * @return
     */
    public long GetReverseBannerInCD(){
        // A positive result is the time left in the cooldown, and zero or below means it is over.
        // Example: a cooldown of 60000 ms with the last converted success 45000 ms ago gives
        // 15000. Before any success, lastReverseAdTime is 0, so the result is far below zero.
        long ms=System.currentTimeMillis()-lastReverseAdTime;
        return ReverseBannerCD-ms;
    }

    /**
     * 得到所有转化配置
     * @return
     */
    public HashMap<Integer,ReverseItem> GetReverts(){
        return this.ReverseList;
    }

    /**
     * 只提供外部调用，检查是否有某一个类型的广告配置,
     * 如果传进来的参数为ShowData.PushType.Null时，则可以检测当前是否存在配置
     * @param adType
     * @return
     */
    public boolean HasData(ShowData.PushType adType){
        // PushType.Null asks whether any type has config. Any other type also needs at least one
        // AdInfo in its entry.
        if(Datas==null || Datas.isEmpty()) return false;
        if(adType!= ShowData.PushType.Null) {
            return this.Datas.containsKey(adType) && (this.Datas.get(adType).getAdInfos().size() > 0);
        }
        return true;
    }

    /**
     * 检查渠道次数是否还有
     * @param channel
     * @param type
     * @return
     */
    public boolean IsChannelHasShowTimes(ChannelType channel, ShowData.PushType type){
        // Checks only the first AdInfo for this channel and returns false if the channel is not
        // listed. Because getChannelTimes resets a counter from an earlier day, the first check on
        // a new day sees 0.
        boolean isRes=false;
        if(this.HasData(type)){
            ShowData data = Datas.get(type);
            ArrayList<AdInfo> adInfos = data.getAdInfos();
            for(AdInfo adInfo:adInfos){
                if(adInfo.GetChannel()==channel){
                    int maxTimes=adInfo.getMaxTimes();
                    if(getChannelTimes(channel,type)<maxTimes){
                        isRes=true;
                    }
                    break;
                }
            }

        }
        return isRes;
    }

    /**
     * 广告播放失败，通知对应广告位的回调
     * @param type
     * @param position
     */
    public void OnPlayFailed(ShowData.PushType type, int position){
        PushAdConfig config=GetConfig(type, position);
        Message msg=new Message();
        msg.what= MSG_PLAY_FAILED;
        msg.obj=config;
        GetHandler().sendMessage(msg);
    }

    /**
     * 广告播放成功，通知对应广告位的回调
     * @param type
     * @param position
     */
    public void OnPlaySuccess(ShowData.PushType type, int position){
        PushAdConfig config=GetConfig(type, position);


        // Only a successful converted interstitial starts the banner-conversion cooldown.
        if(config!=null && config.realAdType== ShowData.PushType.AD && config.isConvert){
            this.lastReverseAdTime=System.currentTimeMillis();
        }

        Message msg=new Message();
        msg.what= MSG_PLAY_SUCCESS;
        msg.obj=config;
        GetHandler().sendMessage(msg);
    }

    /**
     * showAd and showVideo call this when a request arrives while their play flag is still set.
     */
    public void OnPlaying(PushAdConfig config){
        Message msg=new Message();
        msg.what= MSG_PLAY_PLAYING;
        msg.obj=config;
        GetHandler().sendMessage(msg);
    }

    /**
     * 发送日志
     * @param type
     * @param _channelType
     * @param positionID
     * @param message
     */
    public void SendLog(final ShowData.PushType type, final ChannelType _channelType, final int positionID, final String message) {
        // Any exception in the analytics calls is swallowed, and the server report below is still
        // sent.
        try {
            String typeStr = "";
            // A type outside AD, Video and Banner leaves typeStr empty.
            switch (type) {
                case AD:
                    typeStr = "AD";
                    break;
                case Video:
                    typeStr = "Video";
                    break;
                case Banner:
                    typeStr = "Banner";
                    break;
            }
            // The checks run in order, so "1" is tested before the substring checks. The match for
            // "skip" is case-sensitive. Any message no branch matches, including an empty one,
            // counts as a failure.
            if ("1".equals(message)) {
                //视频播放成功
                Analystics.Send(Global.getChannelName(), _channelType.GetName(), typeStr + "-Suc");
                Analystics.Send(Global.getChannelName(), typeStr, "Suc");

                Analystics.Send(_channelType.GetName(), typeStr, "Suc");
                Analystics.Send("Position", positionID+"","Suc");
            } else if(message.contains("skip")){
                Analystics.Send(Global.getChannelName(), _channelType.GetName(), "Skip");
                Analystics.Send(Global.getChannelName(), typeStr, "Skip");
                Analystics.Send(_channelType.GetName(), typeStr, "Skip");
            }else if(message.contains("Timeout")){
                Analystics.Send(Global.getChannelName(), _channelType.GetName(), typeStr + "-Timeout");
                Analystics.Send(_channelType.GetName(), typeStr, "Timeout");
            } else if ("Ad".equalsIgnoreCase(message) || "Video".equalsIgnoreCase(message) || "Banner".equalsIgnoreCase(message)) {
                //开始加载
                Analystics.Send(Global.getChannelName(), _channelType.GetName(), typeStr + "-Req");
                Analystics.Send(Global.getChannelName(), typeStr, "Req");

                Analystics.Send(_channelType.GetName(), typeStr, "Req");
                Analystics.Send("Position", positionID+"", typeStr + "-Req");
            } else if(message.startsWith("BeginInitInit")) {
                //渠道初始开始
                Analystics.Send(Global.getChannelName(), _channelType.GetName(), typeStr + "-Init");
                Analystics.Send(Global.getChannelName(), typeStr, "Init");

                Analystics.Send(_channelType.GetName(), typeStr, "Init");
            } else {//失败
                Analystics.Send(Global.getChannelName(), _channelType.GetName(), typeStr + "-Fail");
                Analystics.Send(Global.getChannelName(), typeStr, "Fail");
                Analystics.Send("Position", positionID+"",typeStr + "-Fail");

                Analystics.Send(_channelType.GetName(), typeStr, "Fail");
                Analystics.Send("Error", _channelType.GetName(), message);
            }
        } catch (Exception e) {
        }

        new Thread( new Runnable() {
            @Override
            public void run() {
                // The network report runs on its own thread so that it never blocks the caller,
                // which is often the main thread.
                Logger.i( "send log result : " + new ADNet(AdSDKApi.GetContext()).SendAdResult(_channelType.GetName(), type, positionID, message));
            }
        }).start();
    }

    /**
     * Same server report as SendLog, but for events that are not tied to an ad channel. They are
     * sent with type Other, and logType takes the channel's place.
     */
    public void SendNotAdLog(final String logType,final int positionID, final String message) {
        Analystics.Send(Global.getChannelName(), logType, message);

        new Thread( new Runnable() {
            @Override
            public void run() {
                Logger.i( "send log result : " + new ADNet(AdSDKApi.GetContext()).SendAdResult(logType, ShowData.PushType.Other, positionID, message));
            }
        }).start();
    }

    /**
     * Reads the current count through getChannelTimes first, so a counter from an earlier day is
     * reset before the increment. It then adds one to the position's count as well.
     */
    public void addChannelTimes(ChannelType channel,ShowData.PushType type,int position){
        try {
            int timesOfChannel=getInstance().getChannelTimes(channel,type);
            String typeStr=type.name();
            String channelStr=String.valueOf(channel);
            String keyOfChannelType=channelStr+"_"+typeStr;
            String key="ad_info_"+keyOfChannelType;
            DataCenter.SetIntToSp(key, timesOfChannel+1);
            addPositionTimes(position);
        }
        catch(Exception ex){ex.printStackTrace();}
    }

    /**
     * The key contains today's date, so each day starts a fresh key at 0 and no reset is needed.
     */
    public int addPositionTimes(int position){
        int times=0;
        try{
            times=getPositionTimes(position);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date curDate=new Date();//获取当前时间
            String key="position_"+position+"_"+formatter.format(curDate);
            times++;
            DataCenter.SetIntToSp(key, times);
        }catch(Exception ex){ex.printStackTrace();}
        return 0;
    }

    /**
     * 获取渠道的当天展示次数
     * @param channel
     * @return
     */
    public int getChannelTimes(ChannelType channel,ShowData.PushType type){
        // Reading has a side effect. Example: the stored date is yesterday with a count of 5. The
        // first call today writes today's date and a count of 0, then returns 0.
        int times=0;
        try{
            String channelStr=channel.GetName();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date curDate=new Date();//获取当前时间
            String nowDateStr=formatter.format(curDate);

            String typeStr=type.name();
            String keyOfChannelType=channelStr+"_"+typeStr;
            String keyOfTime="ad_info_time_"+keyOfChannelType;
            String old=DataCenter.GetStringFromSp(keyOfTime, "");
            String key="ad_info_"+keyOfChannelType;
            if(old.equals(nowDateStr)){
                times=DataCenter.GetIntFromSp(key, 0);
            }
            else{
                DataCenter.SetStringToSp(keyOfTime, nowDateStr);
                DataCenter.SetIntToSp(key, 0);
            }
        }catch(Exception ex){ex.printStackTrace();}
        return times;
    }

    /**
     * 提供外部直接调用获取下一次可播放的渠道
     * @param showType
     * @return 如果渠道是Null则表示没有可播放渠道，否则返回将要播放的渠道
     */
    public PushData getNextShowChannel(ShowData.PushType showType,ChannelType targetChannel){
        // Builds a PushData whose channel stays Null unless a channel passes every check. hasAD
        // and isLimit tell the caller why none was chosen.
        PushData pushData=new PushData();
        pushData.channel=ChannelType.Null;
        pushData.type=showType;
        pushData.hasAD=false;
        if(this.HasData(showType)){
            ChannelType _channelType=null;
            final ShowData data = Datas.get(showType);
            ArrayList<AdInfo> adInfos = data.getAdInfos();
            pushData.hasAD=adInfos.size()>0;

            // A requested channel that has reached today's cap is dropped, so the general
            // selection below takes over.
            if(targetChannel!=ChannelType.Null) {//检查指定渠道是否播放
                for (AdInfo adInfo : adInfos) {
                    if (adInfo.GetChannel() == targetChannel) {
                        int maxCount = adInfo.getMaxTimes();
                        if (getChannelTimes(targetChannel, showType) >= maxCount) {
                            targetChannel = ChannelType.Null;
                        }
                        break;
                    }
                }
            }

            // isLimit starts true and is cleared by any channel still under its cap, ready or not.
            // It therefore stays true only when every listed channel, leaving out Null entries,
            // has reached its cap.
            pushData.isLimit=true;
            ArrayList<ChannelType> _channels=new ArrayList<ChannelType>();
            for(AdInfo channelInfo:adInfos){
                boolean isAdd=false;
                ChannelType channel=channelInfo.GetChannel();
                if(channel== ChannelType.Null) continue;
                int maxCount=channelInfo.getMaxTimes();
                if(getChannelTimes(channel, showType)<maxCount){
                    pushData.isLimit=false;
                    // Banners skip the readiness check. Interstitials and videos must report
                    // IsReady.
                    if(showType==ShowData.PushType.Banner){
                        isAdd=true;
                    }
                    else {
                        if (ChannelManager.GetChannel(channel).IsReady(showType)) {
                            Logger.d( channel + " isReady");
                            isAdd = true;
                        }
                    }
                    if(isAdd) {
                        _channels.add(channel);
                    }
                }
            }
            if(_channels.size()>0){
                // The requested channel wins if it is eligible. It is never Null here, because
                // Null entries are skipped above.
                if(_channels.contains(targetChannel)){
                    pushData.channel=targetChannel;
                    return pushData;
                }
                else {
                    // _weight sums the configured order-or-rate values of the eligible channels.
                    // _minWeight is the smallest in-memory weight among them, and that weight
                    // counts picks in order mode.
                    int _weight=0,_minWeight=999;
                    ArrayList<AdInfo> reChannelInfos=new ArrayList<AdInfo>();
                    for(AdInfo channelInfo:adInfos){
                        ChannelType channelType=channelInfo.GetChannel();
                        if(_channels.contains(channelType)){
                            _weight+=channelInfo.getOrderOrRate();
                            reChannelInfos.add(channelInfo);
                            _minWeight=Math.min(_minWeight,channelInfo.weight);
                        }
                    }
                    if(showType!= ShowData.PushType.AD){
                        // Weighted random pick. Example: rates 30 and 70 give a val in [0,100). A
                        // val of 45 misses the first running total of 30 and falls in the second
                        // total of 100, so the second channel is chosen.
                        if(data.getPopType()== ShowData.PopType.概率){
                            Random rand = new Random();
                            int val = rand.nextInt(_weight);
                            _weight=0;
                            for(AdInfo channelInfo:reChannelInfos){
                                _weight+=channelInfo.getOrderOrRate();
                                if(val<_weight){
                                    _channelType=channelInfo.GetChannel();
                                    break;
                                }
                            }

                        }
                        else{//顺序
                            // Rotation. Among the eligible channels with the lowest weight, the
                            // one with the lowest order value is picked and its weight goes up.
                            // Example: A has order 1 and B has order 2, both with weight 0. The
                            // picks go A, then B, then A again once both have weight 1.
                            int minOrder=999;
                            ArrayList<AdInfo> tmpInfo=new ArrayList<AdInfo>();
                            for(int i=0;i<reChannelInfos.size();i++){
                                AdInfo channelInfo=reChannelInfos.get(i);
                                if(channelInfo.weight<=_minWeight){
                                    tmpInfo.add(channelInfo);
                                    minOrder=Math.min(minOrder,channelInfo.getOrderOrRate());
                                }
                            }
                            for(AdInfo channelInfo:tmpInfo){
                                if(minOrder==channelInfo.getOrderOrRate()){
                                    _channelType=channelInfo.GetChannel();
                                    channelInfo.weight++;
                                    break;
                                }
                            }
                        }
                    }
                    //插屏直接取第一个可用渠道
                    else{
                        // Interstitials take the first eligible channel in config order.
                        _channelType=_channels.get(0);
                    }

                    if(_channelType!=null) {
                        pushData.channel = _channelType;
                    }
                }
            }
            Logger.d( pushData.channel+" is intent to play");
        }
        return pushData;
    }

    /**
     * 获取广告位当天展示次数
     * @param position
     * @return
     */
    public int getPositionTimes(int position){
        // Today's count for the position, or 0 if nothing has been counted yet today.
        int times=0;
        try{
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date curDate=new Date();//获取当前时间
            String nowDateStr=formatter.format(curDate);
            String key="position_"+position+"_"+nowDateStr;
            times=DataCenter.GetIntFromSp(key, 0);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return times;
    }

    /**
     * 加载网络配置
     */
    public void loadNetData(){
        // The network request runs on the calling thread. CheckTypeOfPosition calls this from its
        // own background thread.
        Logger.d( "loadNetData...:"+isLoadingData);
        if(this.isLoadingData){
            Logger.d( "正在请求数据中，不需要重复请求...");
            return;
        }
        this.isLoadingData=true;
        try {
            String data=new ADNet(AdSDKApi.GetContext()).LoadServerAdConfig();

            Logger.e( "loadNetData => " + data);
            // An empty response is reported as a config failure only while the network is up.
            // Without a status field, the code below returns before setting isServerNoConfig, so a
            // later trigger can try again.
            if("".equals(data)){
                if(Tools.isNetWorking(AdSDKApi.GetContext())) {
                    NetChecker.SendAdConfigResult(false);
                }
                Logger.d( "没有获取到服务器数据");
                return;
            }
            NetChecker.SendAdConfigResult(true);
            JSONObject json=new JSONObject(data);
            if(!json.has("status")){
                return;
            }
            // The flag is set before the status value is checked, so a status other than 1 also
            // stops later automatic reloads.
            isServerNoConfig=true;
            if(JsonUtils.GetInt(json, "status", 0)!=1){
                return;
            }

            if(json.has("ad_control")){
                JSONObject serverControl=json.optJSONObject("ad_control");
                // "scheme" defaults to -1. Every key with a non-empty name and value is then
                // copied into DataCenter.serverControl.
                DataCenter.forceConfigId=JsonUtils.GetInt(serverControl,"scheme",-1);
                if(serverControl!=null){
                    Iterator<String> iterator = serverControl.keys();
                    if(iterator!=null){
                        while (iterator.hasNext()) {
                            String _key=iterator.next();
                            if(!"".equals(_key)){
                                String _value=serverControl.getString(_key);
                                if(!"".equals(_value)){
                                    DataCenter.serverControl.put(_key, _value);
                                }
                            }
                        }
                    }
                }
            }

            if(json.has("coverParam")){
                JSONArray reverse=json.optJSONArray("coverParam");
                if (reverse!=null && reverse.length()>0) {
                    for (int i = 0; i < reverse.length(); i++) {
                        List<ReverseItem> items = ReverseItem.Parse(reverse.getJSONObject(i));
                        if(items==null || items.size()==0) continue;
                        for(int j=0;j<items.size();j++){
                            ReverseList.put(items.get(j).position, items.get(j));
                        }
                    }
                }
            }
            JSONArray dataArray = json.optJSONArray("data");
            // With no data entries, MSG_DATA_COMPLETED is never sent and channels are not
            // initialised.
            if(dataArray==null || dataArray.length()<=0) {
                return;
            }
            for (int i = 0; i < dataArray.length(); i++) {
                ShowData showData = new ShowData();
                JSONObject jobj=dataArray.getJSONObject(i);

                Logger.e( "parse data:" + jobj.toString());

                showData.Parse(jobj);

                if(showData.getType()== ShowData.PushType.AD){
                    // For VIP users the AD entry is skipped entirely, so HasData(AD) stays false
                    // and the cooldown stays unchanged.
                    if(AdSDKApi.IsVip()) continue;
                    ReverseBannerCD=JsonUtils.GetInt(jobj, "ad_cd", 0)*1000;
                }
                AddData(showData);
            }
            // Sent only after every entry has been stored, so the handler sees the full
            // configuration.
            GetHandler().sendEmptyMessage(MSG_DATA_COMPLETED);

        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        finally {
            // Runs on every path, early returns and exceptions included, so a failed load never
            // blocks the next one.
            this.isLoadingData=false;
        }
    }

    /**
     * 提供外部调用显示插屏广告
     */
    public void showAd(PushAdConfig config){
        Logger.e( "showAd : "+config.position+"=>"+config.isConvert+" , "+DataCenter.isAdPlaying);
        // A repeat request within 5 seconds of the last one gets an OnPlaying callback, whatever
        // the first request's outcome was.
        if(DataCenter.isAdPlaying){
            OnPlaying(config);
            return;
        }
        // The config is registered before dispatch so that the later outcome reports can find it.
        AddPushConfig(config);

        DataCenter.isAdPlaying=true;
        GetHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DataCenter.isAdPlaying=false;
            }
        },5000);

        Message msg=new Message();
        msg.obj=config;
        if(HasData(ShowData.PushType.AD)){
            msg.what=MSG_PLAY;
            GetHandler().sendMessage(msg);
        }
        else{
            msg.what= MSG_NO_DATA;
            GetHandler().sendMessage(msg);
        }
    }

    /**
     * 提供外部调用显示Banner广告
     */
    public void showBanner(PushAdConfig config){
        Logger.e( "showBanner : "+config.position+"=>"+config.isConvert);

        // Banners have no play flag, so each request is dispatched.
        AddPushConfig(config);
        Message msg=new Message();
        msg.obj=config;
        if(HasData(ShowData.PushType.Banner)){
            msg.what=MSG_PLAY;
            GetHandler().sendMessage(msg);
        }
        else{
            msg.what= MSG_NO_DATA;
            GetHandler().sendMessage(msg);
        }
    }

    /**
     * 提供外部调用显示视频广告
     */
    public void showVideo(PushAdConfig config){
        Logger.e( "showVideo : "+config.position+"=>"+config.isConvert+" , "+DataCenter.isVideoPlaying);
        // Same throttling as showAd, but the window is 10 seconds.
        if(DataCenter.isVideoPlaying){
            OnPlaying(config);
            return;
        }
        AddPushConfig(config);

        DataCenter.isVideoPlaying=true;
        GetHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DataCenter.isVideoPlaying=false;
            }
        },10*1000);

        Message msg=new Message();
        msg.obj=config;
        if(HasData(ShowData.PushType.Video)){
            msg.what=MSG_PLAY;
            GetHandler().sendMessage(msg);
        }
        else{
            msg.what= MSG_NO_DATA;
            GetHandler().sendMessage(msg);
        }
    }

    /**
     * The constructor defaults are overwritten in getNextShowChannel, which first sets hasAD to
     * false. When no config exists, isLimit stays false, and TryShowAd reports no data.
     */
    private class PushData{
        public PushData(){
            hasAD=true;
            isLimit=false;
        }
        public ChannelType channel;
        public ShowData.PushType type;
        public boolean hasAD; //此广告配置是否存在
        public boolean isLimit;//达到广告播放限制
    }
}
