/*
 * Stand-in for the Facebook SDK's com.facebook.share.model.ShareLinkContent. Not the real SDK:
 * a link to share with an optional quote, made by its Builder.
 */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {
    private final Uri contentUrl;
    private final String quote;

    private ShareLinkContent(Builder builder) {
        this.contentUrl = builder.contentUrl;
        this.quote = builder.quote;
    }

    @Override
    public String toString() {
        return "ShareLinkContent{contentUrl=" + contentUrl + ", quote=" + quote + "}";
    }

    public static final class Builder {
        private Uri contentUrl;
        private String quote;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
