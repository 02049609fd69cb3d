/*
 * Keeps one rewarded ad loading per helper and shares loaded ads through a static queue, so that
 * showPendingAd, which needs no instance, can show an ad loaded by any helper. A load starts only
 * after both applyConfig and onStart have run, and whichever comes second triggers it. The ad
 * field stays set from load until the ad is hidden, so no second load starts meanwhile. Hiding
 * clears it and loads again while started; the reward flag, reset on display, tells the hide
 * handler whether to call the retry listener.
 */
package advertising;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.telvevel.logocore.models.config.ConfigManager;

import java.util.ArrayDeque;
import java.util.Queue;

import analytics.AnalyticsSession;
import config.AppConfig;
import remote.RemoteConfig;

/**
 * The activity's rewarded ads that wait for a quiet moment: once the config is applied and while the
 * activity is started, a rewarded ad is loaded and queued; showPendingAd shows it after a solved
 * logo, at most once per ad interval. Watched to its end, it gives the video's hints through the
 * reward listener; closed earlier, the retry listener is told. Nothing loads while ad-free.
 */
public class AdHelper {
    /**
     * Shared by every helper; showPendingAd takes from its head, and an ad stays here until it is
     * shown.
     */
    public static final Queue<MaxRewardedAd> pendingAds = new ArrayDeque<MaxRewardedAd>();
    /**
     * Static, so the interval spans all activities; set by init and by each shown ad.
     */
    private static long lastShownTime;

    private final Activity activity;
    private RetryListener retryListener;
    private RewardListener rewardListener;
    private AnalyticsSession analytics;
    private boolean configured;
    private boolean started;
    private MaxRewardedAd ad;
    private boolean rewarded;

    public interface Provider {
        AdHelper getAdHelper();
    }

    public interface RetryListener {
        void onRetry();
    }

    public interface RewardListener {
        void onReward(int hints);
    }

    public AdHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The ad interval counts from the start, so no pending ad shows in the first one.
     */
    public void init() {
        lastShownTime = System.currentTimeMillis();
    }

    public void applyConfig(RemoteConfig config) {
        configured = true;
        load();
    }

    public void setRetryListener(RetryListener listener) {
        this.retryListener = listener;
    }

    public void setRewardListener(RewardListener listener) {
        this.rewardListener = listener;
    }

    public void setAnalytics(AnalyticsSession analytics) {
        this.analytics = analytics;
    }

    public void onStart() {
        started = true;
        load();
    }

    public void onStop() {
        started = false;
    }

    private void load() {
        // Each condition blocks a load; ad != null keeps one ad per helper loading or queued, and
        // onStop cancels nothing already started.
        if (!configured || !started || ad != null || AppConfig.getInstance().isAdFree()
                || !ConfigManager.getInstance().isRewardedVideoAdEnabled()) {
            return;
        }
        ad = MaxRewardedAd.getInstance("pending", activity);
        ad.setListener(listener);
        ad.loadAd();
    }

    public static void showPendingAd(Activity activity) {
        // peek, not poll, so an ad skipped for the interval or for a finishing activity stays
        // queued for the next call.
        MaxRewardedAd next = pendingAds.peek();
        long now = System.currentTimeMillis();
        if (next == null || activity == null || activity.isFinishing()
                || now - lastShownTime < ConfigManager.getInstance().getInterstitialAdInterval()) {
            return;
        }
        pendingAds.poll();
        lastShownTime = now;
        next.showAd("pending");
    }

    private void log(String event) {
        if (analytics != null) {
            analytics.logEvent(event, "placement", "pending");
        }
    }

    private final MaxRewardedAdListener listener = new MaxRewardedAdListener() {
        @Override
        public void onAdLoaded(MaxAd loaded) {
            // Queues the field, which still holds the loading ad because it is cleared only on
            // hide.
            pendingAds.add(ad);
        }

        @Override
        public void onAdDisplayed(MaxAd shown) {
            // Reset on each display so a reward from an earlier ad cannot suppress this one's
            // retry call.
            rewarded = false;
            log("pending_ad_shown");
        }

        @Override
        public void onUserRewarded(MaxAd shown, MaxReward reward) {
            rewarded = true;
            log("pending_ad_rewarded");
            if (rewardListener != null) {
                rewardListener.onReward(ConfigManager.getInstance().getHintsPerVideo());
            }
        }

        @Override
        public void onAdHidden(MaxAd shown) {
            // Not rewarded since display means the ad was closed before its end.
            if (!rewarded && retryListener != null) {
                retryListener.onRetry();
            }
            ad = null;
            if (started) {
                load();
            }
        }
    };
}
