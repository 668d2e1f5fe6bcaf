package com.games.gp.sdks.account;

import android.content.Context;
import android.content.Intent;

import com.games.gp.sdks.ad.util.DataCenter;

/**
 * The full-screen page, whose address is fullPageUrl in the shipped config, shown in a
 * NewBrowserDialog without its frame (the dialog puts the frame back when it closes).
 */
public class FullDialog {
    private final Context mContext;

    public FullDialog(Context context) {
        mContext = context;
    }

    public void show() {
        Constants.isNeedFrame = false;
        Intent intent = new Intent();
        intent.putExtra(NewBrowserDialog.HOME_PAGE_URL, DataCenter.GetStringFromConfig("fullPageUrl", ""));
        new NewBrowserDialog(mContext, intent).show();
    }
}
