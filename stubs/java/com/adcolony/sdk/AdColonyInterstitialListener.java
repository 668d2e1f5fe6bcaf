/*
 * Stand-in for AdColony's AdColonyInterstitialListener. This is not the real AdColony SDK.
 * An abstract class: onRequestFilled must be written, the other callbacks do nothing by default.
 */
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {

    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public void onRequestNotFilled(AdColonyZone zone) {
    }

    public void onOpened(AdColonyInterstitial ad) {
    }

    public void onClosed(AdColonyInterstitial ad) {
    }

    public void onExpiring(AdColonyInterstitial ad) {
    }
}
