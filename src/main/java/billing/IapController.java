/*
 * Runs in-app purchases against the store's billing client and credits the results. connect must
 * succeed before purchase or restorePurchases do anything, because both check the shared connected
 * flag. purchase looks up the product's details, remembers the source, and launches the store's
 * flow. The store then reports the outcome to onPurchasesUpdated, which hands each completed
 * product id to credit. credit sets ad-free for "remove_ads", or adds the catalog amount of hints
 * through the game host or the user. Every failure goes through purchaseFailed, which logs it,
 * records an analytics event and shows the player a message.
 */
package billing;

import androidx.fragment.app.FragmentActivity;

import app.dialogs.DialogHelper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.telvevel.logocore.models.user.User;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import analytics.AnalyticsSession;
import config.AppConfig;
import market.MarketHelper;
import shop.GameActivityHost;
import util.Logger;

/**
 * Buys catalog products through the store's billing and credits what a completed purchase holds:
 * the hints of a hints product, ad-free for "remove_ads". A purchase that the store does not
 * complete grants nothing and is reported to the player.
 */
public class IapController implements PurchasesUpdatedListener {
    private static final String TAG = "IapController";
    public static final String REMOVE_ADS = "remove_ads";

    private final FragmentActivity activity;
    private final MarketHelper marketHelper;
    private final BillingClient billingClient;
    private AnalyticsSession analytics;
    private GameActivityHost gameActivityHost;
    /**
     * Set by connect's setup callback and cleared on disconnect or release. A false value makes
     * purchase fail at once and makes restore report -1.
     */
    private boolean connected;
    /**
     * Kept from the last purchase call that got as far as launching the flow, because
     * onPurchasesUpdated gets no source of its own. A later purchase overwrites it.
     */
    private String purchaseSource;

    public interface Provider {
        IapController getIapController();
    }

    /**
     * Told how many owned products a restore applied, or -1 when the store could not be asked.
     */
    public interface RestoreListener {
        void onRestored(int count);
    }

    public IapController(FragmentActivity activity, MarketHelper marketHelper) {
        this.activity = activity;
        this.marketHelper = marketHelper;
        // This client is registered as its own purchases listener, so every flow outcome arrives
        // in onPurchasesUpdated. Because pending purchases are enabled, they arrive too, in the
        // PENDING state, and the PURCHASED check there leaves them uncredited.
        this.billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
    }

    public void setAnalytics(AnalyticsSession analytics) {
        this.analytics = analytics;
    }

    /**
     * The host that credits purchased hints; without one they go to the user directly.
     */
    public void setGameActivityHost(GameActivityHost gameActivityHost) {
        this.gameActivityHost = gameActivityHost;
    }

    /**
     * Connects to the store; onConnected runs once it can be used.
     */
    public void connect(Runnable onConnected) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK setup counts as connected. onConnected is never run otherwise.
                connected = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                if (connected) {
                    onConnected.run();
                } else {
                    Logger.warn(TAG, "Billing unavailable: " + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                connected = false;
            }
        });
    }

    public void release() {
        billingClient.endConnection();
        connected = false;
    }

    public void purchase(Product product, String source) {
        log("purchase_start", product.getSku(), source);
        // The start event is logged even when billing is not connected, so analytics sees every
        // attempt followed by its failure.
        if (!connected) {
            purchaseFailed(product.getSku(), source, "billing not connected");
            return;
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(product.getSku()).setProductType(BillingClient.ProductType.INAPP).build()))
                .build();
        billingClient.queryProductDetailsAsync(params, (result, details) -> {
            // A non-OK result and an OK result with no product details both count as failures. In
            // either case the flow is never launched.
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || details.isEmpty()) {
                purchaseFailed(product.getSku(), source, result.getDebugMessage());
                return;
            }
            // Set only once details are found, just before the flow starts, so onPurchasesUpdated
            // reports under this purchase's source.
            purchaseSource = source;
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(details.get(0)).build()))
                    .build();
            BillingResult launch = billingClient.launchBillingFlow(activity, flowParams);
            // A flow that cannot be launched never reaches onPurchasesUpdated, so the failure is
            // reported here instead.
            if (launch.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                purchaseFailed(product.getSku(), source, launch.getDebugMessage());
            }
        });
    }

    /**
     * The end of a purchase flow: each completed purchase is credited.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        // Only an OK result with a list is credited. Each PURCHASED purchase credits every product
        // id it holds and logs one complete event per id.
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    for (String productId : purchase.getProducts()) {
                        credit(productId);
                        log("purchase_complete", productId, purchaseSource);
                    }
                }
            }
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A cancel is logged without a product id and shows no message.
            log("purchase_cancelled", "", purchaseSource);
        } else {
            // Any other code is a failure with an empty product id, since the result does not say
            // which product it was for.
            purchaseFailed("", purchaseSource, billingResult.getDebugMessage());
        }
    }

    /**
     * Applies the owned products that last ("remove_ads"); bought hints were credited when they
     * were bought.
     */
    public void restorePurchases(RestoreListener listener) {
        // -1 tells the listener the store was not asked, which is different from 0 owned products.
        if (!connected) {
            listener.onRestored(-1);
            return;
        }
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        billingClient.queryPurchasesAsync(params, (result, purchases) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                listener.onRestored(-1);
                return;
            }
            int count = 0;
            for (Purchase purchase : purchases) {
                // Only a PURCHASED purchase that holds "remove_ads" counts, so hints products
                // never add to the count. For example, two owned hints products and ad-free give a
                // count of 1.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getProducts().contains(REMOVE_ADS)) {
                    credit(REMOVE_ADS);
                    count++;
                }
            }
            listener.onRestored(count);
        });
    }

    private void credit(String productId) {
        // Ad-free is checked before the catalog lookup, so "remove_ads" is credited even when the
        // catalog does not hold it.
        if (REMOVE_ADS.equals(productId)) {
            AppConfig.getInstance().setAdFree(true);
            return;
        }
        Product product = ProductCatalog.getProduct(productId);
        if (product == null) {
            Logger.error(TAG, "Purchased product not in the catalog: " + productId);
            return;
        }
        // With a game host set, hints go through its reward path, which does its own crediting.
        // The user is credited directly only when no host is set.
        if (gameActivityHost != null) {
            gameActivityHost.grantReward(product.getAmount());
        } else {
            User.getInstance().awardHints(product.getAmount());
        }
        // Shown after both kinds of hints crediting, but never for ad-free or for an unknown id,
        // because those return earlier.
        DialogHelper.showHintsPurchasedDialog(activity.getSupportFragmentManager(), product.getAmount());
    }

    private void purchaseFailed(String productId, String source, String reason) {
        Logger.warn(TAG, "Purchase of " + productId + " failed: " + reason);
        log("purchase_failed", productId, source);
        // The player always sees the same generic message; the reason only reaches the log.
        marketHelper.showMessage(com.telvevel.logocore.R.string.purchase_unavailable);
    }

    private void log(String event, String productId, String source) {
        // Events are dropped silently until setAnalytics has been called.
        if (analytics != null) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("product", productId);
            params.put("source", source);
            analytics.logEvent(event, params, null);
        }
    }
}
