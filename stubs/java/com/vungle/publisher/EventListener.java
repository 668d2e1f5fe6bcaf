/*
 * Stand-in for Vungle's EventListener. This is not the real Vungle SDK.
 * The callbacks VunglePub reports on the main looper (the stand-in never calls onVideoView).
 */
package com.vungle.publisher;

public interface EventListener {

    void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked);

    void onAdStart();

    void onAdUnavailable(String reason);

    void onAdPlayableChanged(boolean isAdPlayable);

    @Deprecated
    void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);
}
