package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.ChannelType;

/**
 * The start-up house ad: the GMG interstitial, shown through its ad channel once it has loaded.
 */
public class GameAdBiz {
    private static GameAdBiz instance = null;

    private GameAdBiz() {
    }

    public static synchronized GameAdBiz getInstance(Context context) {
        if (instance == null) {
            instance = new GameAdBiz();
        }
        return instance;
    }

    public void showInitAd() {
        AdSDKApi.ShowWithChannel(0, ChannelType.gmg.name());
    }
}
