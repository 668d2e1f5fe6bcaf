package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.ad.util.DataCenter;

import java.util.HashMap;

/**
 * Process-wide SDK state: the game's context, its ids, the logged-in user and the install
 * referrer's channel values.
 */
public class Global {
    public static Context gameContext = null;
    /** -1 until read from the shipped config. */
    public static int appId = -1;
    public static int gameId = -1;
    /** -1 until PlaneBiz.getLoginType has run. */
    public static int loginType = -1;
    /** The user's registration time from the login reply, in seconds; 0 until logged in. */
    public static long regTime = 0;
    public static User curAccount = null;
    public static boolean isShowFullPage = false;

    private static final HashMap<String, String> channelValues = new HashMap<String, String>();

    public static synchronized void setChannelValue(String key, String value) {
        channelValues.put(key, value);
    }

    /**
     * The referrer value under key, such as utm_source; "" when the referrer had none.
     */
    public static synchronized String getChannelSource(String key) {
        String value = channelValues.get(key);
        return value == null ? "" : value;
    }

    /**
     * The channel name from the shipped config, used as the analytics category.
     */
    public static String getChannelName() {
        return DataCenter.GetStringFromConfig("channelName", "GooglePlay");
    }
}
