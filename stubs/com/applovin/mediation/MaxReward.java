package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's MaxReward: the reward of a watched rewarded ad (the app decides its
 * amount itself).
 */
public interface MaxReward {
}
