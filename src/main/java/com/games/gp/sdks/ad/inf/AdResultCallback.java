package com.games.gp.sdks.ad.inf;

/**
 * The answer to one show request; adType is a ShowData.PushType value.
 */
public interface AdResultCallback {
    void OnSuccess(int adType);

    void OnPlaying(int adType);

    void OnFail(int adType);

    /** time: the seconds left of the cool-down. */
    void OnCD(float time, int adType);

    void OnGMGWallReward(float rewardNum);

    void OnLimit(int adType);

    void OnNoData(int adType);

    void OnVIPSkip(int adType);
}
