/*
 * The SDK's listener also has onAdClicked, onAdLoadFailed and onAdDisplayFailed.
 */
package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's MaxAdListener (the callbacks that the placeholder ads report).
 */
public interface MaxAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdDisplayed(MaxAd ad);

    void onAdHidden(MaxAd ad);
}
