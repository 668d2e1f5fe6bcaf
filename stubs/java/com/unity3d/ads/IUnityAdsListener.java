/*
 * Stand-in for Unity Ads' IUnityAdsListener. This is not the real Unity Ads SDK.
 * The callbacks UnityAds reports on the main looper.
 */
package com.unity3d.ads;

public interface IUnityAdsListener {

    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
