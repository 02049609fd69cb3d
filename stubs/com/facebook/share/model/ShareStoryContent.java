package com.facebook.share.model;

/**
 * Stand-in for the Facebook SDK's ShareStoryContent: a story whose picture is its sticker layer. The share dialog
 * stand-in shows none of it, so the picture is not kept.
 */
public final class ShareStoryContent extends ShareContent {

    private ShareStoryContent() {
    }

    public static final class Builder {

        public Builder setStickerAsset(SharePhoto stickerAsset) {
            return this;
        }

        public ShareStoryContent build() {
            return new ShareStoryContent();
        }
    }
}
