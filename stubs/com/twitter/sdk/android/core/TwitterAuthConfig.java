package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's TwitterAuthConfig (sign-in is not rebuilt): the app's consumer key and
 * secret, which may be empty. Only the key is logged; the secret is not kept.
 */
public class TwitterAuthConfig {
    private final String consumerKey;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        // No null check here, though Twitter Kit's constructor throws.
        this.consumerKey = consumerKey;
    }

    public String getConsumerKey() {
        return consumerKey;
    }
}
