package com.facebook.share.model;

/**
 * Stand-in for the Facebook SDK's ShareStoryContent: a story whose picture is its sticker layer.
 */
public final class ShareStoryContent extends ShareContent {
    private final SharePhoto stickerAsset;

    private ShareStoryContent(Builder builder) {
        this.stickerAsset = builder.stickerAsset;
    }

    public static final class Builder {
        private SharePhoto stickerAsset;

        public Builder setStickerAsset(SharePhoto stickerAsset) {
            this.stickerAsset = stickerAsset;
            return this;
        }

        public ShareStoryContent build() {
            return new ShareStoryContent(this);
        }
    }
}
