/*
 * Stand-in for the Google Play in-app billing sample's Inventory (com.games.gp.sdks.pay.util). Not
 * the real billing helper: no billing service can take money here, so the inventory owns nothing
 * and getPurchase answers null for every sku.
 */
package com.games.gp.sdks.pay.util;

public class Inventory {

    public Inventory() {
    }

    /** The purchase of sku that the user owns, or null. */
    public Purchase getPurchase(String sku) {
        return null;
    }
}
