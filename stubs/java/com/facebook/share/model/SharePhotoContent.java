/*
 * Stand-in for the Facebook SDK's com.facebook.share.model.SharePhotoContent. Not the real SDK:
 * the photos to share, made by its Builder.
 */
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public final class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> photos;

    private SharePhotoContent(Builder builder) {
        this.photos = new ArrayList<SharePhoto>(builder.photos);
    }

    @Override
    public String toString() {
        return "SharePhotoContent{photos=" + photos + "}";
    }

    public static final class Builder {
        private final List<SharePhoto> photos = new ArrayList<SharePhoto>();

        public Builder addPhoto(SharePhoto photo) {
            if (photo != null) {
                photos.add(photo);
            }
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
