/*
 * Stand-in for AppLovin's AppLovinAd. This is not the real AppLovin SDK.
 * One loaded ad. getType answers the ad type's name ("REGULAR" or "INCENTIVIZED") as text.
 */
package com.applovin.sdk;

public interface AppLovinAd {

    String getZoneId();

    long getAdIdNumber();

    String getType();
}
