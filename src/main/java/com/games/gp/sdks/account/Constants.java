package com.games.gp.sdks.account;

public class Constants {
    /** The user's log-init parameters from the game server; "" until AllParamBiz caches them. */
    public static String logInitJson = "";
    /** Whether web pages are shown inside a frame; NewBrowserDialog restores true on dismiss. */
    public static boolean isNeedFrame = true;
    /** Version of the page interface, sent to the SDK's web pages. */
    public static final int api = 1;
}
