/*
 * Stand-in for AppLovin's AppLovinAdVideoPlaybackListener. This is not the real AppLovin SDK.
 * Told when video playback begins and ends (percent viewed, fully watched).
 */
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {

    void videoPlaybackBegan(AppLovinAd ad);

    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
