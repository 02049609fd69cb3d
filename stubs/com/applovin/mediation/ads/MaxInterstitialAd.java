/*
 * Never fails to load or show, unlike the SDK's interstitial.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.app.Dialog;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

/**
 * Stand-in for AppLovin MAX's MaxInterstitialAd: a full-screen placeholder (see FullscreenAd).
 */
public class MaxInterstitialAd extends FullscreenAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }

    public void setListener(MaxAdListener listener) {
        setAdListener(listener);
    }

    @Override
    void onShown(MaxAd ad, Dialog dialog) {
    }

    @Override
    void onClosed() {
    }
}
