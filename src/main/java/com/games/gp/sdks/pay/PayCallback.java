package com.games.gp.sdks.pay;

/**
 * The answer to one purchase.
 */
public interface PayCallback {
    void OnSuccess(String goodsId);

    void OnFail(String goodsId, String msg);
}
