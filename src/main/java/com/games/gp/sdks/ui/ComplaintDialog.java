package com.games.gp.sdks.ui;

import android.app.Activity;
import android.content.Intent;

import com.games.gp.sdks.account.NewBrowserDialog;
import com.games.gp.sdks.ad.util.DataCenter;

/**
 * The activity (complaint) page, whose address is complaintUrl in the shipped config, shown in a
 * framed NewBrowserDialog.
 */
public class ComplaintDialog {
    private final Activity mActivity;

    public ComplaintDialog(Activity activity) {
        mActivity = activity;
    }

    public void show() {
        Intent intent = new Intent();
        intent.putExtra(NewBrowserDialog.HOME_PAGE_URL, DataCenter.GetStringFromConfig("complaintUrl", ""));
        new NewBrowserDialog(mActivity, intent).show();
    }
}
