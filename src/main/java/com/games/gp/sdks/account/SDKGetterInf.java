package com.games.gp.sdks.account;

/**
 * The game's data that the SDK's pages may ask for.
 */
public interface SDKGetterInf {
    ActivityData GetActivityNeedData();

    String GetActivityNeedDataJson();

    String getUserData();
}
