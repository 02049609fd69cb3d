package com.facebook.share.model;

import android.graphics.Bitmap;

/**
 * Stand-in for the Facebook SDK's SharePhoto: a picture to share. The share dialog stand-in shows none of it, so
 * the picture is not kept.
 */
public final class SharePhoto {

    private SharePhoto() {
    }

    public static final class Builder {

        public Builder setBitmap(Bitmap bitmap) {
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto();
        }
    }
}
