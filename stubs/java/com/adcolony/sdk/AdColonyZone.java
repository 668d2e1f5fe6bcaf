/*
 * Stand-in for AdColony's AdColonyZone. This is not the real AdColony SDK.
 * The zone handed to onRequestNotFilled.
 */
package com.adcolony.sdk;

public class AdColonyZone {

    private final String zoneId;

    AdColonyZone(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneID() {
        return zoneId;
    }
}
