/*
 * Serves as the do-nothing channel for ChannelType.Null. It reports no ad types or readiness, and
 * its init hooks only log, never reporting a result. An AD or Video init started here therefore
 * stays CALLING until the base timeout marks it TIMEOUT.
 */
package com.games.gp.sdks.ad.channel;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.models.ShowData;

public class DefaultChannel extends BaseChannel {

    /**
     * Created eagerly, so every lookup returns the same instance.
     */
    private static DefaultChannel Instance = new DefaultChannel();

    public static DefaultChannel GetInstance() {
        return Instance;
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.Null;
    }

    @Override
    public boolean IsReady(ShowData.PushType _type) {
        return false;
    }

    @Override
    public boolean HasAdType(ShowData.PushType _type) {
        return false;
    }

    @Override
    public boolean CanPlay(ShowData.PushType type) {
        return false;
    }

    @Override
    protected void DoInitVideoLogic() {
        logI("DoInitVideoLogic");
    }

    @Override
    protected void DoInitAdLogic() {
        logI("DoInitAdLogic");
    }

    @Override
    protected void DoInitBannerLogic() {
        logI("DoInitBannerLogic");
    }

    @Override
    public void ShowAd(int _position) {
        // The base call records the position and starts initialization on the first call; nothing
        // is displayed.
        super.ShowAd(_position);
        Logger.i("DefaultChannel ShowAd");
    }

    @Override
    public void ShowVideo(int _position) {
        super.ShowVideo(_position);
        Logger.i("DefaultChannel ShowVideo");
    }
}
