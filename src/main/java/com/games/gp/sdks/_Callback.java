package com.games.gp.sdks;

/**
 * A one-argument callback; the meaning of data is the caller's.
 */
public interface _Callback {
    void OnResult(Object data);
}
