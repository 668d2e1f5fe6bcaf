package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.inf.AdResultCallback;

/**
 * One show request: where, what, on which channel, and who gets the answer. The banner's size and
 * offset are in pixels.
 */
public class PushAdConfig {
    public AdResultCallback callback;
    public int position;
    /** The request's type differs from its position's usual one (an interstitial at a video position or the reverse). */
    public boolean isConvert;
    public ChannelType signChannel = ChannelType.Null;
    public ShowData.PushType realAdType;
    public int width;
    public int height;
    public int xOfLeftBottom;
    public int yOfLeftBottom;
}
