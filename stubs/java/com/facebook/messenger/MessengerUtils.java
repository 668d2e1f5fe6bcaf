/*
 * Stand-in for the Facebook Messenger SDK's com.facebook.messenger.MessengerUtils. Not the real
 * SDK: shareToMessenger starts, for result, an ACTION_SEND intent of the params' mime type with
 * the uri as EXTRA_STREAM and the metadata as EXTRA_METADATA, for whatever app takes it;
 * finishShareToMessenger returns the same content as the activity's result and finishes it.
 */
package com.facebook.messenger;

import android.app.Activity;
import android.content.Intent;

public class MessengerUtils {
    public static final String EXTRA_METADATA = "com.facebook.orca.extra.METADATA";

    public static void shareToMessenger(Activity activity, int requestCode, ShareToMessengerParams params) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(params.mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, params.uri);
        intent.putExtra(EXTRA_METADATA, params.metaData);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void finishShareToMessenger(Activity activity, ShareToMessengerParams params) {
        Intent result = new Intent();
        result.setDataAndType(params.uri, params.mimeType);
        result.putExtra(EXTRA_METADATA, params.metaData);
        result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
