package com.games.gp.sdks;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Base for classes that do their work on the main thread: messages sent from any thread are
 * handled by OnHandlerMessage on the main looper.
 */
public abstract class HandlerAble {
    private Handler mHandler;

    public HandlerAble() {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                OnHandlerMessage(msg);
            }
        };
    }

    protected abstract void OnHandlerMessage(Message msg);

    public void SendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    public void SendEmptyMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }
}
