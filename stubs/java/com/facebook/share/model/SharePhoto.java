/*
 * Stand-in for the Facebook SDK's com.facebook.share.model.SharePhoto. Not the real SDK: one
 * photo, given by its image uri, made by its Builder.
 */
package com.facebook.share.model;

import android.net.Uri;

public final class SharePhoto {
    private final Uri imageUrl;

    private SharePhoto(Builder builder) {
        this.imageUrl = builder.imageUrl;
    }

    @Override
    public String toString() {
        return "SharePhoto{imageUrl=" + imageUrl + "}";
    }

    public static final class Builder {
        private Uri imageUrl;

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
