/*
 * Builds the earn-hints list anew on each getItems call from ConfigManager switches, but keeps a
 * single periodic-hints HintConfig and a single video item, so their state survives between calls.
 * Items call back into it to reach the interstitial ads, ask the covering dialog to close, grant
 * hints and report events. Those events fan out to four listener lists. The free-item queries and
 * getItem rebuild the list each time, so they follow config changes. periodicHintShown is static
 * and so shared by every instance.
 */
package shop;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ads.InterstitialAds;

import app.listeners.Listeners;

import billing.Product;
import billing.ProductCatalog;

import com.telvevel.logocore.models.LayoutConfig;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.AppEvent;
import com.telvevel.logocore.utils.EventBus;

import game.HintConfig;

/**
 * The activity's earn-hints manager. It builds the shop / earn list (hint products, the rewarded
 * video, the periodic free hints), grants rewards and reports item events to its listeners.
 */
public class GameActivityHost {

    /** Id of the periodic free-hints item. */
    public static final int PERIODIC_HINTS_ID = 25;
    /** Id of the rewarded-video item. */
    public static final int VIDEO_ID = 26;

    /**
     * Set by PlayFragment once the periodic-hint tooltip is shown; cleared when those hints are
     * claimed.
     */
    public static boolean periodicHintShown;

    public interface ShopProvider {
        GameActivityHost getGameActivityHost();
    }

    /**
     * Told when an item's state changes (claimed, no longer available).
     */
    public interface SessionListener {
        /**
         * A default no-op, so a listener implements the method only when it cares.
         */
        default void onSessionEvent(ShopItem item) {
        }
    }

    /**
     * Adds nothing to SessionListener; addChangeListener and addListener put listeners into the
     * same list.
     */
    public interface ItemChangeListener extends SessionListener {
    }

    public interface ItemActionListener {
        void onPerform(ShopItem item);
    }

    public interface ItemProgressListener {
        void onComplete(ShopItem item);
    }

    public interface ItemRewardListener {
        void onClaim(ShopItem item);
    }

    private final FragmentActivity activity;
    private final HintConfig periodicHints;
    /**
     * Copy-on-write lists let a listener add or remove itself during a notification; each loop
     * iterates a snapshot.
     */
    private final List<SessionListener> changeListeners = new CopyOnWriteArrayList<>();
    private final List<ItemActionListener> actionListeners = new CopyOnWriteArrayList<>();
    private final List<ItemProgressListener> progressListeners = new CopyOnWriteArrayList<>();
    private final List<ItemRewardListener> rewardListeners = new CopyOnWriteArrayList<>();
    private Listeners.DismissListener adCallback;
    private LoadableShopItem videoItem;

    public GameActivityHost(FragmentActivity activity) {
        this.activity = activity;
        // Built once with the configured amount and the "preferences" SharedPreferences, so its
        // delay persists across activities and launches.
        periodicHints = new HintConfig(this, PERIODIC_HINTS_ID, ConfigManager.getInstance().getPeriodicHintsAmount(),
                activity.getSharedPreferences("preferences", Context.MODE_PRIVATE));
    }

    /**
     * A new list each call: the hint products (unless they have their own grid), the rewarded
     * video when enabled, and the periodic free hints.
     */
    public ArrayList<ShopItem> getItems() {
        ArrayList<ShopItem> items = new ArrayList<>();
        // Products appear only with in-app purchases enabled and LayoutConfig.iap_view not 1.
        if (ConfigManager.getInstance().isIapEnabled() && LayoutConfig.iap_view != 1) {
            for (Product product : ProductCatalog.getShopProducts()) {
                items.add(new ShopProductItem(this, product, product.getAmount()));
            }
        }
        if (ConfigManager.getInstance().isRewardedVideoAdEnabled()) {
            // Created once and reused, so its loading state is not lost between calls;
            // getHintsPerVideo is read only at that first creation.
            if (videoItem == null) {
                videoItem = new LoadableShopItem(this, VIDEO_ID, ConfigManager.getInstance().getHintsPerVideo());
            }
            items.add(videoItem);
        }
        // The periodic hints are always present and always last.
        items.add(periodicHints);
        return items;
    }

    public ShopItem getItem(int id) {
        // An id not in the current list, such as the video with rewarded video turned off, gives
        // null.
        for (ShopItem item : getItems()) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * The periodic hints are claimable and their tooltip has not been shown yet.
     */
    public boolean isPeriodicHintDue() {
        return !periodicHintShown && isPeriodicHintPending();
    }

    /**
     * The periodic hints are claimable, whether or not their tooltip was shown.
     */
    public boolean isPeriodicHintPending() {
        // A delay of zero or less means the hints can be claimed now.
        return periodicHints.getDelay() <= 0;
    }

    /**
     * How many items give hints for free right now.
     */
    public int getFirstHintCount() {
        int count = 0;
        for (ShopItem item : getItems()) {
            if (item.isFree()) {
                count++;
            }
        }
        return count;
    }

    /**
     * The hints of the first item that gives them for free right now; 0 when none does.
     */
    public int getFirstHintAmount() {
        // The list order decides which item counts as first: products, then the video, then the
        // periodic hints.
        for (ShopItem item : getItems()) {
            if (item.isFree()) {
                return item.getAmount();
            }
        }
        return 0;
    }

    public void grantReward(int hints) {
        // The event is posted after the hints are awarded, so listeners see the new count.
        User.getInstance().awardHints(hints);
        EventBus.post(AppEvent.EARN_HINTS_UPDATED);
    }

    InterstitialAds getInterstitialAds() {
        // Null when the activity does not implement InterstitialAds.AdHost.
        if (activity instanceof InterstitialAds.AdHost) {
            return ((InterstitialAds.AdHost) activity).getInterstitialAds();
        }
        return null;
    }

    /**
     * Asks the dialog over the list to close, before a full-screen ad.
     */
    void requestDismiss() {
        if (adCallback != null) {
            adCallback.onDismissRequested();
        }
    }

    public void notifyPerform(ShopItem item) {
        for (ItemActionListener l : actionListeners) {
            l.onPerform(item);
        }
    }

    public void notifyComplete(ShopItem item) {
        for (ItemProgressListener l : progressListeners) {
            l.onComplete(item);
        }
    }

    public void notifyClaim(ShopItem item) {
        for (ItemRewardListener l : rewardListeners) {
            l.onClaim(item);
        }
        // The event is posted even when no reward listener is registered.
        EventBus.post(AppEvent.EARN_HINTS_UPDATED);
    }

    public void notifyChange(ShopItem item) {
        for (SessionListener l : changeListeners) {
            l.onSessionEvent(item);
        }
    }

    public void addListener(SessionListener listener) {
        changeListeners.add(listener);
    }

    public void removeListener(SessionListener listener) {
        changeListeners.remove(listener);
    }

    public void addChangeListener(ItemChangeListener listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(ItemChangeListener listener) {
        changeListeners.remove(listener);
    }

    public void addActionListener(ItemActionListener listener) {
        actionListeners.add(listener);
    }

    public void removeActionListener(ItemActionListener listener) {
        actionListeners.remove(listener);
    }

    public void addProgressListener(ItemProgressListener listener) {
        progressListeners.add(listener);
    }

    public void removeProgressListener(ItemProgressListener listener) {
        progressListeners.remove(listener);
    }

    public void addRewardListener(ItemRewardListener listener) {
        rewardListeners.add(listener);
    }

    public void removeRewardListener(ItemRewardListener listener) {
        rewardListeners.remove(listener);
    }

    /**
     * A single callback: a later call replaces it, and clearCallbacks removes it so requestDismiss
     * does nothing.
     */
    public void setAdCallback(Listeners.DismissListener callback) {
        adCallback = callback;
    }

    public void clearCallbacks() {
        adCallback = null;
    }
}
