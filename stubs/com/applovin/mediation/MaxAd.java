/*
 * The SDK's MaxAd also reports network, format and revenue; only these two getters exist here.
 */
package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's MaxAd: one loaded ad.
 */
public interface MaxAd {
    String getAdUnitId();

    String getPlacement();
}
