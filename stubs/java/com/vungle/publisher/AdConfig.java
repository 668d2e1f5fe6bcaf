/*
 * Stand-in for Vungle's AdConfig. This is not the real Vungle SDK.
 * Holds the sound setting; VunglePub's global config is one of these.
 */
package com.vungle.publisher;

public class AdConfig {

    private boolean soundEnabled = true;

    AdConfig() {
    }

    public void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }

    boolean isSoundEnabled() {
        return soundEnabled;
    }
}
