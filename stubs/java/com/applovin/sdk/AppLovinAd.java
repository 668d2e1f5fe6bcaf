/*
 * Stand-in for AppLovin's AppLovinAd. This is not the real AppLovin SDK.
 * One loaded ad. getType answers the ad type's name ("REGULAR" or "INCENTIVIZED") as text.
 */
package com.applovin.sdk;

public class AppLovinAd {
    private final long id;
    private final String type;

    public AppLovinAd(long id, String type) {
        this.id = id;
        this.type = type;
    }

    public String getZoneId() {
        return "";
    }

    public long getAdIdNumber() {
        return id;
    }

    public String getType() {
        return type;
    }
}
