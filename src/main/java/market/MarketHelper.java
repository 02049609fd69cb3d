/*
 * Holds the target store name and, after init, the IapController and RatingManager, which it
 * creates with itself as their helper so they can open store pages and show dialogs through it.
 * init must run before setAnalytics, setGameActivityHost and initServices, since those do nothing
 * while iapController is null. initServices connects billing once, and onResume restores purchases
 * only after that. show keeps at most one active dialog, which handleBackPressed and release
 * dismiss. applyConfig may replace the market, which changes the links openStorePage builds.
 */
package market;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import analytics.AnalyticsSession;
import billing.IapController;
import rating.RatingManager;
import remote.RemoteConfig;
import shop.GameActivityHost;

import com.telvevel.logocore.utils.AppEvent;
import com.telvevel.logocore.utils.EventBus;

import util.ViewUtils;

/**
 * The app store the build targets (the app_market setting): its store pages, its billing (the
 * IapController) and the rating flow. Dialogs it shows are closed by back.
 */
public class MarketHelper {
    private final FragmentActivity activity;
    /**
     * Not final: applyConfig may replace it after construction.
     */
    private String market;
    private IapController iapController;
    private RatingManager ratingManager;
    private Dialog activeDialog;
    /**
     * Guards against a second connect and gates purchase restoring in onResume.
     */
    private boolean servicesStarted;

    public interface Provider {
        MarketHelper getMarketHelper();
    }

    public MarketHelper(FragmentActivity activity, String market) {
        this.activity = activity;
        this.market = market;
    }

    public void init() {
        iapController = new IapController(activity, this);
        ratingManager = new RatingManager(activity, this);
    }

    /**
     * The market may come with the remote config.
     */
    public void applyConfig(RemoteConfig config) {
        String remoteMarket = config.getValues().get("app_market");
        // A missing or empty value keeps the market given to the constructor.
        if (remoteMarket != null && !remoteMarket.isEmpty()) {
            market = remoteMarket;
        }
    }

    public void setAnalytics(AnalyticsSession analytics) {
        if (iapController != null) {
            iapController.setAnalytics(analytics);
        }
    }

    public void setGameActivityHost(GameActivityHost gameActivityHost) {
        if (iapController != null) {
            iapController.setGameActivityHost(gameActivityHost);
        }
    }

    /**
     * Connects billing; once connected, the product list is announced as ready.
     */
    public void initServices() {
        if (iapController != null && !servicesStarted) {
            // Set before connecting, so a repeat call during a slow connection does not connect
            // again.
            servicesStarted = true;
            // Listeners of the event reread the product list once billing is connected.
            iapController.connect(() -> EventBus.post(AppEvent.IN_APP_PURCHASE_ITEMS_UPDATED));
        }
    }

    /**
     * Purchases completed while the app was away are applied on return.
     */
    public void onResume() {
        if (ratingManager != null) {
            ratingManager.onResume();
        }
        // Only true after initServices, which also means iapController exists here.
        if (servicesStarted) {
            iapController.restorePurchases(count -> {
            });
        }
    }

    public IapController getIapController() {
        return iapController;
    }

    public RatingManager getRatingManager() {
        return ratingManager;
    }

    /**
     * Opens the store page of a package in this market's store app, else its web page; says whether
     * either could be opened.
     */
    public boolean openStorePage(Context context, String packageName) {
        // Any market value other than "amazon" gets the Play links.
        boolean amazon = "amazon".equals(market);
        String appLink = amazon ? "amzn://apps/android?p=" : "market://details?id=";
        String webLink = amazon ? "https://www.amazon.com/gp/mas/dl/android?p=" : "https://play.google.com/store/apps/details?id=";
        // The store app's scheme is tried first; the web page is tried only when the first
        // startView returns false.
        return ViewUtils.startView(context, appLink + packageName) || ViewUtils.startView(context, webLink + packageName);
    }

    /**
     * Shows a dialog built by a store flow; it stays the active dialog until it is closed.
     */
    public Dialog show(AlertDialog.Builder builder) {
        // Only one store dialog is up at a time; the previous one is closed before the next is
        // built.
        if (activeDialog != null) {
            activeDialog.dismiss();
        }
        Dialog dialog = builder.create();
        dialog.setOnDismissListener(d -> {
            // A late dismiss of a dialog that was already replaced must not clear the newer one.
            if (activeDialog == d) {
                activeDialog = null;
            }
        });
        activeDialog = dialog;
        dialog.show();
        return dialog;
    }

    public void showMessage(int textId) {
        // A finishing activity gets no dialog.
        if (!activity.isFinishing()) {
            show(new AlertDialog.Builder(activity).setMessage(textId).setPositiveButton(com.telvevel.logocore.R.string.ok, null));
        }
    }

    public Dialog getActiveDialog() {
        return activeDialog;
    }

    /**
     * Closes the active dialog; says whether there was one.
     */
    public boolean handleBackPressed() {
        if (activeDialog == null) {
            return false;
        }
        // activeDialog is cleared by the dismiss listener set in show, not here.
        activeDialog.dismiss();
        return true;
    }

    public void release() {
        if (activeDialog != null) {
            activeDialog.dismiss();
        }
        if (iapController != null) {
            iapController.release();
        }
    }
}
