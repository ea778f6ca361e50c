// Plain stand-in for the Facebook SDK, used by this project's code and tests.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Image URL and caption only; Facebook's builder also accepts a bitmap.
 */
public final class SharePhoto {
    private final Uri imageUrl;
    private final String caption;

    private SharePhoto(Builder b) { imageUrl = b.imageUrl; caption = b.caption; }
    public Uri getImageUrl() { return imageUrl; }
    public String getCaption() { return caption; }

    public static final class Builder {
        private Uri imageUrl;
        private String caption;

        public Builder setImageUrl(Uri imageUrl) { this.imageUrl = imageUrl; return this; }
        public Builder setCaption(String caption) { this.caption = caption; return this; }
        public SharePhoto build() { return new SharePhoto(this); }
    }
}
