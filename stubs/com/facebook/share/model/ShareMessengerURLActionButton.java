package com.facebook.share.model;

import android.net.Uri;

/**
 * Stand-in for the Facebook SDK's ShareMessengerURLActionButton: a titled button that opens a URL. The Messenger
 * dialog stand-in shows none of it, so title and URL are not kept.
 */
public final class ShareMessengerURLActionButton {

    private ShareMessengerURLActionButton() {
    }

    public static final class Builder {

        public Builder setTitle(String title) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public ShareMessengerURLActionButton build() {
            return new ShareMessengerURLActionButton();
        }
    }
}
