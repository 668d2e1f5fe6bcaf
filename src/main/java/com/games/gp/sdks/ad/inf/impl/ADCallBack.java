package com.games.gp.sdks.ad.inf.impl;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.inf.AdPlayCallback;
import com.games.gp.sdks.ad.models.ShowData;

/**
 * Forwards ad outcomes to AdController. Start and close events are ignored.
 */
public class ADCallBack implements AdPlayCallback {
    private ADCallBack(){}
    private static ADCallBack instance = null;
    public static ADCallBack getInstance(){
        if (instance==null){
            instance = new ADCallBack();
        }
        return instance;
    }
    @Override
    public void onCompletion(ChannelType channelType, ShowData.PushType adType, int position) {
        // The channel count is recorded before success is reported, so the controller already sees
        // the updated count.
        AdController.getInstance().addChannelTimes(channelType,adType,position);
        AdController.getInstance().OnPlaySuccess(adType,position);
    }

    @Override
    public void onError(ChannelType channelType, ShowData.PushType adType,String errorMsg,int position) {
        Logger.d(channelType+" , "+errorMsg);
        // Only the position reaches the controller. The channel and message are just logged.
        AdController.getInstance().OnPlayFailed(adType,position);
    }

    @Override
    public void onStart(ChannelType channelType, ShowData.PushType adType) {

    }

    @Override
    public void onClose(ChannelType channelType, ShowData.PushType adType) {

    }
}
