/*
 * Confirm dialog offering the remove-ads purchase, with the catalog product's display text as the
 * primary label when the product exists. Confirming logs an analytics event with the source passed
 * at creation, then starts the purchase through the host's billing controller. A missing product
 * or controller is recorded in Crashlytics instead of purchasing.
 */
package app.dialogs;

import android.os.Bundle;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import analytics.Analytics;
import billing.IapController;
import billing.Product;
import billing.ProductCatalog;
import app.resources.ResourceIdsExtended;

import util.ResourceUtils;

public class RemoveAdsDialog extends ConfirmDialogBase {

    /**
     * Filled from the arguments only when the primary button is pressed; before that it stays
     * null.
     */
    public String source;

    public static RemoveAdsDialog newInstance(String source) {
        RemoveAdsDialog ret = new RemoveAdsDialog();
        Bundle args = new Bundle();
        args.putString("source", source);

        ret.setArguments(args);
        return ret;
    }

    @Override
    public String getHintText() {
        return ResourceUtils.getString(ResourceIdsExtended.removeAdsHint);
    }

    @Override
    public String getPrimaryText() {
        // Falls back to the base class label when the catalog has no "remove_ads" product.
        Product removeAds = ProductCatalog.getProduct("remove_ads");
        if (removeAds != null) {
            return removeAds.getDisplayText();
        }
        return super.getPrimaryText();
    }

    @Override
    public String getTitle() {
        return ResourceUtils.getString(ResourceIdsExtended.removeAdsTitle);
    }

    @Override
    public void onPrimaryAction() {
        source = getArguments().getString("source");

        if (getActivity() != null) {
            // The confirm event is logged before the billing checks, so it is recorded even when
            // no purchase can start.
            Analytics.logEvent(getActivity(), "remove_ads_dialog_confirm", "source", source);
            // The host must implement IapController.Provider.
            IapController billingHelper = ((IapController.Provider) getActivity()).getIapController();

            if (billingHelper != null) {
                Product removeAds = ProductCatalog.getProduct("remove_ads");
                if (removeAds != null) {
                    billingHelper.purchase(removeAds, source);
                } else {
                    // A missing product or controller is recorded as a non-fatal exception; the
                    // user sees no message from this method.
                    FirebaseCrashlytics.getInstance().recordException(new IllegalAccessException("Remove Ads Product is null"));
                }
            } else {
                FirebaseCrashlytics.getInstance().recordException(new IllegalAccessException("Billing Helper instance is null"));
            }
        }

    }
}
