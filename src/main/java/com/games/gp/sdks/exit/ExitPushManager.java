/*
 * One shared instance loads the exit push on a worker thread and later builds the exit
 * confirmation dialog on demand. Initialize stores the push only when both its data and its
 * picture arrive; exitGame reads what is stored. A dialog shown before loading finishes, or after
 * any failure, therefore has no promoted game. Confirming finishes the activity and ends the
 * process.
 */
package com.games.gp.sdks.exit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.ImageDownloader;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.net.ADNet;
import com.games.gp.sdks.share.OnResultListener;
import com.games.gp.sdks.ui.ConfirmDialog;

import org.json.JSONObject;

/**
 * The exit dialog, with a promoted game (the exit push from the game server) above the question;
 * confirming closes the game.
 */
public class ExitPushManager {
    private static ExitPushManager instance = null;

    /**
     * volatile because the worker thread writes these fields while exitGame reads them on another
     * thread. The value is written before the picture, so a reader that sees the picture also sees
     * its value.
     */
    private volatile Bitmap mPushPicture = null;
    private volatile String mPushValue = null;

    public static synchronized ExitPushManager getInstance() {
        if (instance == null) {
            instance = new ExitPushManager();
        }
        return instance;
    }

    /**
     * Loads the exit push and its picture in the background.
     */
    public void Initialize(final Activity activity) {
        new Thread() {
            public void run() {
                try {
                    JSONObject json = new JSONObject(new ADNet(activity).GetExitData());
                    // A status other than 1, a missing data object or a picture that fails to load
                    // all leave the fields as they were.
                    JSONObject push = json.optInt("status") == 1 ? json.optJSONObject("data") : null;
                    if (push != null) {
                        Bitmap picture = new ImageDownloader(activity).getAdPic(push.optString("image"));
                        if (picture != null) {
                            mPushValue = push.optString("value");
                            mPushPicture = picture;
                        }
                    }
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
            }
        }.start();
    }

    /**
     * Shows the exit dialog; tapping the pushed game opens its page, confirming closes the game.
     */
    public void exitGame() {
        final Activity activity = AdSDKApi.GetContext();
        ImageView pushView = null;
        if (mPushPicture != null) {
            // The value is copied once, so the click handler keeps it even if a later load changes
            // the field.
            final String value = mPushValue;
            pushView = new ImageView(activity);
            pushView.setImageBitmap(mPushPicture);
            pushView.setAdjustViewBounds(true);
            pushView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule as the house ads: "http" or "www" opens the browser, and anything
                    // else opens the Play Store page for that package.
                    if (value.startsWith("http") || value.startsWith("www")) {
                        Tools.callWebBrowser(activity, value);
                    } else {
                        Tools.startIntent(activity, Uri.parse("market://details?id=" + value), "com.android.vending");
                    }
                }
            });
        }
        // pushView stays null when no picture has loaded and is passed to the dialog as null.
        new ConfirmDialog(activity, pushView, "Exit the game?", new OnResultListener() {
            @Override
            public void OnResult(boolean confirmed, Object data) {
                if (confirmed) {
                    // finish alone would leave the process running; killProcess ends it right
                    // after.
                    activity.finish();
                    Process.killProcess(Process.myPid());
                }
            }
        }).show();
    }
}
