/*
 * Initializes the configured ad channels one at a time for each ad type. AddChannel builds a queue
 * per ad type, and StartInit begins the AD, Video and Banner chains. InitNext takes the head
 * channel, removes it and starts its InitAd or InitVideo with a listener that calls InitNext
 * again. Channels of one type are therefore tried in the order they were added, each after the
 * previous one reports or times out.
 */
package com.games.gp.sdks.ad.channel;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.share.OnResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelManager {

    private static HashMap<ShowData.PushType, List<ChannelType>> maps = new HashMap<ShowData.PushType, List<ChannelType>>();

    /**
     * VIP users get no AD or Banner channels. Null and duplicate entries are ignored, keeping the
     * order of first addition.
     */
    public static void AddChannel(ShowData.PushType _type, ChannelType _channel) {
        //VIP用户不显示插屏和banner
        if (AdSDKApi.IsVip() && (_type == ShowData.PushType.AD || _type == ShowData.PushType.Banner))
            return;
        if (_channel == ChannelType.Null)
            return;
        if (!maps.containsKey(_type)) {
            maps.put(_type, new ArrayList<ChannelType>());
        }
        if (!maps.get(_type).contains(_channel)) {
            maps.get(_type).add(_channel);
        }
    }

    public static BaseChannel GetChannel(ChannelType type) {
        return type.Manager();
    }

    private static ChannelType GetNextChannel(ShowData.PushType _type) {
        if (!maps.containsKey(_type))
            return ChannelType.Null;
        if (maps.get(_type).size() == 0)
            return ChannelType.Null;
        return maps.get(_type).get(0);
    }

    private static void RemoveChannel(ShowData.PushType _type, ChannelType _channel) {
        maps.get(_type).remove(_channel);
    }

    public static void StartInit() {
        InitNext(ShowData.PushType.AD);
        // InitNext for Banner only removes the head of the Banner list, because the switch below
        // has no Banner case. Banners are initialized through ShowBanner.
        InitNext(ShowData.PushType.Video);
        InitNext(ShowData.PushType.Banner);
    }

    private static void InitNext(final ShowData.PushType _type) {
        final ChannelType type = GetNextChannel(_type);
        // An empty or missing list ends the chain for this type.
        if (type == ChannelType.Null) {
            Logger.e("[InitChannel]" + _type + " 初始化结果");
            return;
        }
        Logger.e("[InitChannel]开始初始化 : " + type + "(" + _type + ")");
        // The channel is removed before it is initialized, so the listener's re-entrant InitNext
        // picks the next one. If a channel already finished initializing, its Init call answers
        // false at once and the chain recurses immediately.
        RemoveChannel(_type, type);
        switch (_type) {
            case Video:
                ChannelManager.GetChannel(type).InitVideo(new OnResultListener() {
                    @Override
                    public void OnResult(boolean isSuccess, Object data) {
                        Logger.i("[InitChannel]" + _type + " 视频初始化结果: " + isSuccess);
                        InitNext(_type);
                    }
                });
                break;
            case AD:
                ChannelManager.GetChannel(type).InitAd(new OnResultListener() {
                    @Override
                    public void OnResult(boolean isSuccess, Object data) {
                        Logger.i("[InitChannel]" + _type + " 插屏初始化结果: " + isSuccess);
                        InitNext(_type);
                    }
                });
                break;
            default:
                break;
        }
    }
}
