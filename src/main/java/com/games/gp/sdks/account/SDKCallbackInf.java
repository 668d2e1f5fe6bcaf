package com.games.gp.sdks.account;

/**
 * What the SDK tells the game, and asks of it. GPSDK's Unity variant forwards each call to a
 * Unity object.
 */
public interface SDKCallbackInf {
    void onGotCDKey(String data);

    void giveUserReward(String data);

    void UseUIMode(int mode);

    void reduceUserItems(String data);

    void onMailCountChanged(int count);

    void onGotPackListData(String data);

    void jumpPage(String page);

    void commonMethod(String method, String params);

    ActivityData GetActivityNeedData();

    String GetActivityNeedDataJson();

    String getUserData();
}
