package com.games.gp.sdks.ad.channel.mobigame;

/**
 * One GMG house interstitial: its picture and what a tap opens (an address or a package).
 */
public class MobiGameAdItem {
    public String imageUrl;
    public String value;

    public MobiGameAdItem(String imageUrl, String value) {
        this.imageUrl = imageUrl;
        this.value = value;
    }
}
