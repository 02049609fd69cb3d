package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * Stand-in for Twitter Kit's TwitterConfig: the settings Twitter.initialize takes.
 */
public class TwitterConfig {
    final TwitterAuthConfig authConfig;

    private TwitterConfig(Builder builder) {
        this.authConfig = builder.authConfig;
    }

    public static class Builder {
        private TwitterAuthConfig authConfig;

        /**
         * The context is ignored here; Twitter Kit's builder throws when it is null.
         */
        public Builder(Context context) {
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            this.authConfig = authConfig;
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(this);
        }
    }
}
