package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's MaxAdViewAdListener: the listener of a banner view.
 */
public interface MaxAdViewAdListener extends MaxAdListener {
}
