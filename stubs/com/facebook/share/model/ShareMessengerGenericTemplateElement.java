package com.facebook.share.model;

import android.net.Uri;

/**
 * Stand-in for the Facebook SDK's ShareMessengerGenericTemplateElement: one card of a Messenger
 * generic template. The Messenger dialog stand-in shows none of it, so its parts are not kept.
 */
public final class ShareMessengerGenericTemplateElement {

    private ShareMessengerGenericTemplateElement() {
    }

    public static final class Builder {

        public Builder setTitle(String title) {
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            return this;
        }

        public Builder setDefaultAction(ShareMessengerURLActionButton defaultAction) {
            return this;
        }

        public ShareMessengerGenericTemplateElement build() {
            return new ShareMessengerGenericTemplateElement();
        }
    }
}
