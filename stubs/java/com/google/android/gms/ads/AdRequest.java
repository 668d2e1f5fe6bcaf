/*
 * Stand-in for Google Mobile Ads' AdRequest. This is not the real Google Mobile Ads SDK.
 * It only carries the test device ids given to its Builder; the stand-in ads log it on load.
 */
package com.google.android.gms.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public final class AdRequest {

    private final Set<String> testDevices;

    private AdRequest(Set<String> testDevices) {
        this.testDevices = testDevices;
    }

    @Override public String toString() {
        return "AdRequest(testDevices=" + testDevices + ")";
    }

    public static final class Builder {
        private final Set<String> testDevices = new LinkedHashSet<String>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new LinkedHashSet<String>(testDevices));
        }
    }
}
