package com.games.gp.sdks.pay;

/**
 * One purchase request, handed to the main thread.
 */
public class BuyInfo {
    public String goodsId;
    public PayCallback callback;
}
