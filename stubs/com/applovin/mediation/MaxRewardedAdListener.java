package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's MaxRewardedAdListener: also told when the rewarded ad was watched to
 * its end.
 */
public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
