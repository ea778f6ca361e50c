// Plain stand-in for the Facebook SDK, used by this project's code and tests.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Photos only; Facebook's version also carries a content URL.
 */
public final class SharePhotoContent {
    private final List<SharePhoto> photos;

    private SharePhotoContent(Builder b) { photos = Collections.unmodifiableList(new ArrayList<>(b.photos)); }
    public List<SharePhoto> getPhotos() { return photos; }

    public static final class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) { if (photo != null) photos.add(photo); return this; }
        public SharePhotoContent build() { return new SharePhotoContent(this); }
    }
}
