package com.games.gp.sdks;

/**
 * Outcome of a share: exactly one of the two is called.
 */
public interface OnShareResult {
    void OnSuccess();

    void OnFailed();
}
