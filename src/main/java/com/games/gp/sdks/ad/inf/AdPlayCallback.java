/*
 * Channels report each stage of an ad's play through these calls, naming the channel and ad type;
 * completion and error also carry the position.
 */
package com.games.gp.sdks.ad.inf;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;

/**
 * What the channels report of an ad's play.
 */
public interface AdPlayCallback {
    void onCompletion(ChannelType channelType, ShowData.PushType adType, int position);

    void onError(ChannelType channelType, ShowData.PushType adType, String errorMsg, int position);

    void onStart(ChannelType channelType, ShowData.PushType adType);

    void onClose(ChannelType channelType, ShowData.PushType adType);
}
