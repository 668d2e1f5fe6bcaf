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
    private static ADCallBack _intance = null;
    public static ADCallBack getInstance(){
        if (_intance==null){
            _intance = new ADCallBack();
        }
        return _intance;
    }
    @Override
    public void onCompletion(ChannelType channelType, ShowData.PushType adType, int times) {
        // The channel count is recorded before success is reported, so the controller already sees
        // the updated times.
        AdController.getInstance().addChannelTimes(channelType,adType,times);
        AdController.getInstance().OnPlaySuccess(adType,times);
    }

    @Override
    public void onError(ChannelType channelType, ShowData.PushType adType,String errorMsg,int retry) {
        Logger.d(channelType+" , "+errorMsg);
        // Only the retry value reaches the controller. The channel and message are just logged.
        AdController.getInstance().OnPlayFailed(adType,retry);
    }

    @Override
    public void onStart(ChannelType channelType, ShowData.PushType adType) {

    }

    @Override
    public void onClose(ChannelType channelType, ShowData.PushType adType) {

    }
}
