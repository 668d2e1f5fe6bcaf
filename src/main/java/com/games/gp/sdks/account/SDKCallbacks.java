package com.games.gp.sdks.account;

/**
 * Holds the game's callbacks and forwards the server's answers to them when they are set.
 */
public class SDKCallbacks {
    public static SDKCallbackInf mInf = null;
    public static MailCloseListener mMailListener = null;

    public static void onGotCDKey(String data) {
        if (mInf != null) {
            mInf.onGotCDKey(data);
        }
    }

    public static void onGotPackListData(String data) {
        if (mInf != null) {
            mInf.onGotPackListData(data);
        }
    }
}
