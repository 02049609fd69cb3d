package com.twitter.sdk.android.core;

import android.util.Log;

/**
 * Stand-in for Twitter Kit's Twitter (sign-in is not rebuilt): initialising keeps the configuration,
 * and nothing else is done with it.
 */
public class Twitter {
    private static TwitterConfig config;

    public static synchronized void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
        String key = config.authConfig != null ? config.authConfig.getConsumerKey() : null;
        Log.i("Twitter", "Initialized, consumer key " + (key == null || key.isEmpty() ? "not set" : "set"));
    }
}
