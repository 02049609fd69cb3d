/*
 * Offers a rewarded video as a shop row that is enabled only while a video is known to be ready.
 * load records whether a video is ready and reports that to the host. perform closes the dialog,
 * reports the action and starts the video with this item as listener. The video's completion, or
 * its fallback, then clears readiness and reports again, so the row stays disabled until the next
 * load.
 */
package shop;

import android.app.Activity;

import ads.InterstitialAds;

import app.resources.ResourceIdsExtended;

import util.ResourceUtils;

/**
 * The rewarded-video row: it is offered only once load has found a video ready. Watching it to
 * the end gives its hints (the ad controller credits them).
 */
public class LoadableShopItem extends ShopItem implements InterstitialAds.RetryListener {

    /**
     * Set by load and cleared after each video ends or falls back; it serves as both the enabled
     * flag and the free flag.
     */
    private boolean ready;

    public LoadableShopItem(GameActivityHost host, int id, int amount) {
        super(host, id, amount);
    }

    /**
     * Checks whether a video is ready and reports the result to the progress listeners.
     */
    public void load() {
        InterstitialAds ads = host.getInterstitialAds();
        ready = ads != null && ads.isRewardedReady();
        host.notifyComplete(this);
    }

    @Override
    public String getActionText() {
        return ResourceUtils.getString(ResourceIdsExtended.watch_video_title);
    }

    @Override
    public boolean isActionEnabled() {
        return ready;
    }

    @Override
    public boolean isFree() {
        return ready;
    }

    /**
     * The dialog over the list is closed first, since the video plays full screen.
     */
    @Override
    public void perform(Activity activity) {
        InterstitialAds ads = host.getInterstitialAds();
        if (!ready || ads == null) {
            return;
        }
        host.requestDismiss();
        host.notifyPerform(this);
        ads.showRewardedVideo(getAmount(), "store", this);
    }

    @Override
    public void onRewardedVideoCompleted() {
        ready = false;
        host.notifyClaim(this);
    }

    @Override
    public void onRetryFallback() {
        ready = false;
        host.notifyChange(this);
    }
}
