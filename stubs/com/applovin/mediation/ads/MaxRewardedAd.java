package com.applovin.mediation.ads;

import android.app.Activity;
import android.app.Dialog;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

/**
 * Stand-in for AppLovin MAX's MaxRewardedAd: a full-screen placeholder (see FullscreenAd) that plays
 * as a video of VIDEO_MS. When it has played to its end while still open, the user is rewarded;
 * closing it earlier earns nothing.
 */
public class MaxRewardedAd extends FullscreenAd {
    public static final long VIDEO_MS = 3000;

    private MaxRewardedAdListener listener;
    private Runnable pendingReward;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }

    /**
     * Each call builds a new ad here, while the SDK hands back one shared instance per ad unit id.
     */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId, activity);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
        setAdListener(listener);
    }

    @Override
    void onShown(MaxAd ad, Dialog dialog) {
        pendingReward = () -> {
            pendingReward = null;
            if (dialog.isShowing() && listener != null) {
                listener.onUserRewarded(ad, new MaxReward() {
                });
            }
        };
        handler.postDelayed(pendingReward, VIDEO_MS);
    }

    @Override
    void onClosed() {
        if (pendingReward != null) {
            handler.removeCallbacks(pendingReward);
            pendingReward = null;
        }
    }
}
