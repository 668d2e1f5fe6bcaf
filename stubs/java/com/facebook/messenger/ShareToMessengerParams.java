/*
 * Stand-in for the Facebook Messenger SDK's com.facebook.messenger.ShareToMessengerParams. Not
 * the real SDK: the content (uri and mime type) and metadata of a share to Messenger, made by
 * ShareToMessengerParamsBuilder.
 */
package com.facebook.messenger;

import android.net.Uri;

public class ShareToMessengerParams {
    public final Uri uri;
    public final String mimeType;
    public final String metaData;

    ShareToMessengerParams(ShareToMessengerParamsBuilder builder) {
        this.uri = builder.uri;
        this.mimeType = builder.mimeType;
        this.metaData = builder.metaData;
    }

    public static ShareToMessengerParamsBuilder newBuilder(Uri uri, String mimeType) {
        return new ShareToMessengerParamsBuilder(uri, mimeType);
    }
}
