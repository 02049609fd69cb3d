/*
 * init starts AppLovin and, in its callback, builds the interstitial and rewarded ads with the
 * listeners below and loads both. Until then both stay null, and every load or show is a no-op or
 * a fallback. The lifecycle calls flip resumed, which gates interstitials. A rewarded request
 * stores its hints and listener, onUserRewarded grants the hints once, and onAdHidden reports the
 * outcome and reloads. An interstitial shown for a caller keeps its callback until onAdHidden,
 * which tells it, counts nothing more and reloads.
 */
package ads;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.telvevel.logocore.models.user.User;

import java.util.HashSet;
import java.util.Set;

import config.AppConfig;

import ui.TrackingHelper;

import util.Logger;

/**
 * The activity's ad controller over AppLovin MAX: one interstitial, one rewarded video and the
 * banner listener. Interstitials and the banner promo never show while the app is ad-free, and
 * only while the activity is in the foreground. A rewarded video watched to its end gives its hints
 * once; a request with no video ready goes to the listener's fallback.
 */
public class InterstitialAds {
    public static final String TAG = "InterstitialAds";

    private static final String AD_NETWORK = "applovin_max";
    private static final String INTERSTITIAL_UNIT = "interstitial";
    private static final String REWARDED_UNIT = "rewarded";

    private final Activity activity;
    private final TrackingHelper tracking;
    /**
     * These are the placements switched off by setEnabled. A placement in this set never shows an
     * interstitial.
     */
    private final Set<String> disabledInterstitials = new HashSet<String>();
    private final Set<String> disabledRewarded = new HashSet<String>();

    /**
     * Both ads stay null until the SDK's init callback has run.
     */
    private MaxInterstitialAd interstitial;
    private MaxRewardedAd rewarded;
    /**
     * This is true only between resume and the next pause or stop. showIfAllowed requires it.
     */
    private boolean resumed;
    private boolean adsHidden;
    private int showCount;
    /**
     * This holds the display time of the last interstitial in milliseconds. Zero means none has
     * shown yet.
     */
    private long lastShownTime;

    /**
     * This is stored only when an interstitial was actually shown for a caller. It is cleared when
     * read in onAdHidden, so it fires at most once.
     */
    private HostCallback hostCallback;
    private OnLoadedListener onLoadedListener;
    private RetryListener retryListener;
    /**
     * These hold the hints for the current rewarded request and whether they were given. They are
     * reset on each request.
     */
    private int rewardHints;
    private boolean rewardGranted;

    /**
     * The activity of the ad controller.
     */
    public interface AdHost {
        InterstitialAds getInterstitialAds();
    }

    /**
     * Told when the ad network has started.
     */
    public interface InterstitialsProvider {
        void onSdkInitialized(@Nullable AppLovinSdkConfiguration appLovinSdkConfig);
    }

    /**
     * Told how a rewarded video request ended.
     */
    public interface RetryListener {
        /**
         * The video was watched to its end; its hints are already given.
         */
        void onRewardedVideoCompleted();

        /**
         * No video could be shown; the listener gives its own fallback.
         */
        void onRetryFallback();

        /**
         * A video request failed or the video was closed before its end.
         */
        default void onAdError(String message) {
        }
    }

    /**
     * Told when an interstitial shown for a caller is closed, or could not be shown.
     */
    public interface HostCallback {
        void onAdDismissed();

        void onAdFailed();
    }

    public interface OnLoadedListener {
        void onLoaded();
    }

    public InterstitialAds(Activity activity, TrackingHelper trackingHelper) {
        this.activity = activity;
        this.tracking = trackingHelper;
    }

    /**
     * Starts the ad network; once it has started, the ads load and the activity is told.
     */
    public void init(Activity activity) {
        // The ad objects are built inside the callback, so nothing can load before the SDK has
        // started. The activity told afterwards is this parameter, not the field.
        AppLovinSdk.getInstance(activity).initializeSdk(configuration -> {
            interstitial = new MaxInterstitialAd(INTERSTITIAL_UNIT, activity);
            interstitial.setListener(interstitialListener);
            rewarded = MaxRewardedAd.getInstance(REWARDED_UNIT, activity);
            rewarded.setListener(rewardedListener);
            loadAds();
            if (activity instanceof InterstitialsProvider) {
                ((InterstitialsProvider) activity).onSdkInitialized(configuration);
            }
        });
    }

    /**
     * Before init's callback has run this does nothing, since both ads are still null.
     */
    public void start() {
        loadAds();
    }

    public void resume() {
        resumed = true;
    }

    public void pause() {
        resumed = false;
    }

    /**
     * stop clears the same flag as pause, so a stopped activity never shows interstitials.
     */
    public void stop() {
        resumed = false;
    }

    /**
     * Drops the listeners and callback that screens have registered.
     */
    public void release() {
        // The ad objects are kept as they are. Later ad events simply find no screen to tell.
        hostCallback = null;
        onLoadedListener = null;
        retryListener = null;
    }

    private void loadAds() {
        // These null checks cover calls made before the SDK has started.
        if (interstitial != null) {
            interstitial.loadAd();
        }
        if (rewarded != null) {
            rewarded.loadAd();
        }
    }

    public String getAdNetwork() {
        return AD_NETWORK;
    }

    public MaxAdViewAdListener getBannerListener() {
        return bannerListener;
    }

    /**
     * Shows the network's debugging tool.
     */
    public void showTestTool(String source) {
        Logger.info(TAG, "Test tool opened from " + source);
        AppLovinSdk.getInstance(activity).showMediationDebugger();
    }

    /**
     * Switches interstitials of one placement off (enabled false) or on again.
     */
    public void setEnabled(boolean enabled, String placement) {
        if (enabled) {
            disabledInterstitials.remove(placement);
        } else {
            disabledInterstitials.add(placement);
        }
    }

    /**
     * Switches rewarded videos of one placement off (enabled false) or on again.
     */
    public void setRewardedEnabled(boolean enabled, String placement) {
        if (enabled) {
            disabledRewarded.remove(placement);
        } else {
            disabledRewarded.add(placement);
        }
    }

    /**
     * Keeps interstitials from showing until showAds.
     */
    public void hideAds() {
        adsHidden = true;
    }

    public void showAds() {
        adsHidden = false;
    }

    // ---- rewarded video

    public boolean isRewardedReady() {
        return rewarded != null && rewarded.isReady();
    }

    /**
     * Registers the listener that is told how the next rewarded video request ends.
     */
    public void setRetryListener(RetryListener listener) {
        this.retryListener = listener;
    }

    /**
     * Shows a rewarded video that gives hints (0 for none) when watched to its end. With no video
     * ready, or videos off for the placement, the listener gets the fallback at once.
     */
    public void showRewardedVideo(int hints, String placement, RetryListener listener) {
        // The listener is stored before the checks, so it stays registered even when the request
        // falls back.
        retryListener = listener;
        // There are three fallback cases: no ready video (which includes before init), the
        // placement switched off, or the activity finishing. The listener then gets onAdError and
        // onRetryFallback at once, in that order.
        if (!isRewardedReady() || disabledRewarded.contains(placement) || activity.isFinishing()) {
            listener.onAdError("No rewarded video ready for " + placement);
            listener.onRetryFallback();
            return;
        }
        rewardHints = hints;
        // The grant flag is reset per request, so a reward from an earlier video cannot count for
        // this one.
        rewardGranted = false;
        rewarded.showAd(placement);
    }

    private final MaxRewardedAdListener rewardedListener = new MaxRewardedAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            tracking.trackAd("rewarded_video_shown", ad.getPlacement());
        }

        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            // The guard means repeated reward events for one showing grant the hints only once.
            // With hints 0 the award gives none.
            if (!rewardGranted) {
                rewardGranted = true;
                User.getInstance().awardHints(rewardHints);
                tracking.trackAd("rewarded_video_completed", ad.getPlacement());
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            // The outcome depends only on rewardGranted: completed if the reward arrived,
            // otherwise an error. onRetryFallback is never called from here.
            RetryListener listener = retryListener;
            if (listener != null) {
                if (rewardGranted) {
                    listener.onRewardedVideoCompleted();
                } else {
                    listener.onAdError("Rewarded video closed before its end");
                }
            }
            // The next video starts loading as soon as this one closes, so a later request may
            // find it ready.
            rewarded.loadAd();
        }
    };

    // ---- interstitials

    public static void showIfReady(Activity activity) {
        // This does nothing unless the activity implements AdHost and returns a controller. It
        // then uses the "retry" placement.
        if (activity instanceof AdHost) {
            InterstitialAds ads = ((AdHost) activity).getInterstitialAds();
            if (ads != null) {
                ads.showInterstitial("retry");
            }
        }
    }

    public void showInterstitial(String placement) {
        showIfAllowed(placement);
    }

    /**
     * The callback is told once the interstitial is closed, or at once when none is shown.
     */
    public void showInterstitial(String placement, HostCallback callback) {
        // The callback is stored only when the ad actually showed, and it replaces any earlier
        // one. Otherwise it hears onAdFailed at once.
        if (showIfAllowed(placement)) {
            hostCallback = callback;
        } else {
            callback.onAdFailed();
        }
    }

    /**
     * Shows an interstitial for the placement when one is ready and allowed, and says whether it did.
     */
    public boolean showIfAllowed(String placement) {
        // Every gate must pass: the ad exists and is ready, the activity is resumed, ads are not
        // hidden, the placement is not disabled, and the app is not ad-free. Example: a ready ad
        // while paused returns false.
        if (interstitial == null || !interstitial.isReady() || !resumed || adsHidden
                || disabledInterstitials.contains(placement) || AppConfig.getInstance().isAdFree()) {
            return false;
        }
        interstitial.showAd(placement);
        return true;
    }

    public int getShowCount() {
        return showCount;
    }

    /**
     * Milliseconds since an interstitial was last shown; Integer.MAX_VALUE when none was.
     */
    public int getTimeSinceLastShown() {
        // A zero timestamp means no interstitial has shown, which gives the maximum value.
        if (lastShownTime == 0) {
            return Integer.MAX_VALUE;
        }
        // The difference is capped at Integer.MAX_VALUE before the int cast, so gaps longer than
        // about 24.8 days do not wrap to a negative number.
        return (int) Math.min(Integer.MAX_VALUE, System.currentTimeMillis() - lastShownTime);
    }

    private final MaxAdListener interstitialListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            // The listener hears every interstitial load, including reloads after each close.
            if (onLoadedListener != null) {
                onLoadedListener.onLoaded();
            }
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            // Shows are counted and timed on display, not when showAd is called, so a show request
            // that fails to display changes neither value.
            showCount++;
            lastShownTime = System.currentTimeMillis();
            tracking.trackAd("interstitial_shown", ad.getPlacement());
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            HostCallback callback = hostCallback;
            // The field is cleared before the callback runs, so a callback that shows another
            // interstitial can register its own without it being wiped here.
            hostCallback = null;
            if (callback != null) {
                callback.onAdDismissed();
            }
            interstitial.loadAd();
        }
    };

    // ---- the promo of the main screen, shown from the loaded interstitial

    public boolean isLoaded() {
        return interstitial != null && interstitial.isReady();
    }

    /**
     * Told each time an interstitial has loaded; null stops it.
     */
    public void setOnLoadedListener(OnLoadedListener listener) {
        this.onLoadedListener = listener;
    }

    public boolean hasOurApps() {
        // The promo is available only while an interstitial is loaded and the app is not ad-free.
        return isLoaded() && !AppConfig.getInstance().isAdFree();
    }

    /**
     * Puts the promo banner into the widget, once.
     */
    public void attachOurApps(ViewGroup widget) {
        // The child-count check keeps repeated calls from adding a second banner. The banner is
        // added only while hasOurApps is true.
        if (hasOurApps() && widget.getChildCount() == 0) {
            MaxAdView banner = new MaxAdView(widget.getContext());
            banner.setListener(bannerListener);
            widget.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            banner.loadAd();
        }
    }

    public void showOurApps() {
        // The promo goes through the same interstitial gates, under the "our_apps" placement.
        showInterstitial("our_apps");
    }

    public void reload() {
        loadAds();
    }

    /**
     * Each user action makes sure an interstitial is loaded or loading.
     */
    public void onUserAction() {
        // loadAds skips neither ad while it is ready or loading; it simply calls loadAd on both
        // whenever they exist.
        loadAds();
    }

    private final MaxAdViewAdListener bannerListener = new MaxAdViewAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            // Banners are tracked by their ad unit id, not by a placement.
            tracking.trackAd("banner_shown", ad.getAdUnitId());
        }

        @Override
        public void onAdHidden(MaxAd ad) {
        }
    };
}
