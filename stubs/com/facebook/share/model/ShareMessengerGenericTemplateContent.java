package com.facebook.share.model;

/**
 * Stand-in for the Facebook SDK's ShareMessengerGenericTemplateContent: a Messenger generic template
 * of one element, sent on behalf of a page.
 */
public final class ShareMessengerGenericTemplateContent extends ShareContent {
    private final String pageId;
    private final ShareMessengerGenericTemplateElement genericTemplateElement;

    private ShareMessengerGenericTemplateContent(Builder builder) {
        this.pageId = builder.pageId;
        this.genericTemplateElement = builder.genericTemplateElement;
    }

    public static final class Builder {
        private String pageId;
        private ShareMessengerGenericTemplateElement genericTemplateElement;

        public Builder setPageId(String pageId) {
            this.pageId = pageId;
            return this;
        }

        public Builder setGenericTemplateElement(ShareMessengerGenericTemplateElement genericTemplateElement) {
            this.genericTemplateElement = genericTemplateElement;
            return this;
        }

        public ShareMessengerGenericTemplateContent build() {
            return new ShareMessengerGenericTemplateContent(this);
        }
    }
}
