/*
 * Stand-in for the Google Play in-app billing sample's Purchase (com.games.gp.sdks.pay.util). Not
 * the real billing helper: a purchase of one sku. Nothing here makes one; a test may.
 */
package com.games.gp.sdks.pay.util;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Purchase{sku=" + sku + "}";
    }
}
