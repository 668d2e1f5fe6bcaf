/*
 * Stand-in for the Google Play in-app billing sample's IabHelper (com.games.gp.sdks.pay.util).
 * Not the real billing helper: no billing service is bound and none can take money here. Setup
 * succeeds, the inventory is empty, every purchase fails as unpaid and consuming succeeds; every
 * answer is posted on the main looper. Methods are open so a test can subclass the helper.
 */
package com.games.gp.sdks.pay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class IabHelper {
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** True once setup has finished. */
    public boolean mSetupDone = false;
    /** Stands for the bound billing service; non-null once setup has finished. */
    public Object mService = null;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLog = false;
    private String debugTag = "IabHelper";

    /** The key would verify purchase signatures; no purchase is made here, so it is not kept. */
    public IabHelper(Context ctx, String base64PublicKey) {
        this.context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public void enableDebugLogging(boolean enable, String tag) {
        debugLog = enable;
        debugTag = tag;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        if (mSetupDone) {
            throw new IllegalStateException("setup has already run");
        }
        logDebug("Starting in-app billing setup for " + context.getPackageName());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mService = new Object();
                mSetupDone = true;
                logDebug("Setup successful.");
                if (listener != null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                }
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onQueryInventoryFinished(
                            new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory());
                }
            }
        });
    }

    public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener) {
        checkSetupDone("launchPurchaseFlow");
        logDebug("Purchase of " + sku + " (request " + requestCode + "): no billing service can take money here.");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onIabPurchaseFinished(
                            new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "unpaid"), null);
                }
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkSetupDone("consume");
        handler.post(new Runnable() {
            @Override
            public void run() {
                logDebug("Consumed " + purchase);
                if (listener != null) {
                    listener.onConsumeFinished(purchase,
                            new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of " + purchase));
                }
            }
        });
    }

    /** Returns false: this helper starts no purchase screen, so no result is its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        logDebug("handleActivityResult(" + requestCode + ", " + resultCode + "): not ours");
        return false;
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException(operation + " needs setup first");
        }
    }

    private void logDebug(String msg) {
        if (debugLog) {
            Log.d(debugTag, msg);
        }
    }
}
