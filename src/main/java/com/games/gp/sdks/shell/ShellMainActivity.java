/*
 * Builds the shell view through ShellAdapter and registers both a package-added receiver and an
 * SDK install listener, undoing both in onDestroy. An installed package's name goes to
 * AdSDKApi.onInstanll, and this activity's listener then has the adapter refresh.
 */
package com.games.gp.sdks.shell;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.share.OnResultListener;

/**
 * The launcher: shows the shell (other games' tiles) before the game, and refreshes it when a
 * package is installed.
 */
public class ShellMainActivity extends Activity {

    private ShellAdapter adapter;

    private final OnResultListener installListener = new OnResultListener() {

        @Override
        public void OnResult(boolean isSuccess, Object data) {
            // The result may arrive off the UI thread, so the refresh is posted to the UI thread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    adapter.OnInstall();
                }
            });
        }
    };

    /** Hears the system's "package added" and passes the package name to the install listeners. */
    private final BroadcastReceiver installReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            AdSDKApi.onInstanll(intent.getData().getSchemeSpecificPart());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ShellAdapter();
        setContentView(adapter.initView(this));
        AdSDKApi.needSendShellShowLog = true;
        AdSDKApi.addInstallPkgListener(installListener);

        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        registerReceiver(installReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Matches the registrations in onCreate; a receiver left registered would keep this
        // destroyed activity alive.
        AdSDKApi.removeInstallPkgListener(installListener);
        unregisterReceiver(installReceiver);
        super.onDestroy();
    }
}
