package com.facebook.share.model;

/**
 * Stand-in for the Facebook SDK's ShareMessengerGenericTemplateContent: a Messenger generic template
 * of one element, sent on behalf of a page. The Messenger dialog stand-in shows none of it, so its parts are not
 * kept.
 */
public final class ShareMessengerGenericTemplateContent extends ShareContent {

    private ShareMessengerGenericTemplateContent() {
    }

    public static final class Builder {

        public Builder setPageId(String pageId) {
            return this;
        }

        public Builder setGenericTemplateElement(ShareMessengerGenericTemplateElement genericTemplateElement) {
            return this;
        }

        public ShareMessengerGenericTemplateContent build() {
            return new ShareMessengerGenericTemplateContent();
        }
    }
}
