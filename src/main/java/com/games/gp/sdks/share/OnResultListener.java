package com.games.gp.sdks.share;

/**
 * A result with a success flag and an optional payload whose type the caller defines.
 */
public interface OnResultListener {
    void OnResult(boolean isSuccess, Object data);
}
