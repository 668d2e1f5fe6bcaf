/*
 * Stand-in for Oneway's OnewaySdkListener. This is not the real Oneway SDK.
 * The callbacks OnewaySdk reports on the main looper.
 */
package mobi.oneway.sdk;

public interface OnewaySdkListener {

    void onAdReady(String placementId);

    void onAdStart(String placementId);

    void onAdFinish(String placementId, OnewayVideoFinishType finishType);

    void onSdkError(OnewaySdkError error, String message);
}
