/*
 * Wraps a billing product as a shop row whose id is always 0 and whose button shows the product's
 * display text. perform hands the product to the activity's billing controller under the "shop"
 * source.
 */
package shop;

import android.app.Activity;

import billing.IapController;
import billing.Product;

/**
 * An in-app purchase row: buying the catalog product gives its hints. The purchase runs through
 * the activity's billing controller, which credits the hints.
 */
public class ShopProductItem extends ShopItem {

    private final Product product;

    public ShopProductItem(GameActivityHost host, Product product, int amount) {
        super(host, 0, amount);
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }

    /**
     * A product that gives no hints (removing ads) says what it is on its button only.
     */
    @Override
    public String getTitle() {
        return getAmount() > 0 ? super.getTitle() : "";
    }

    @Override
    public String getActionText() {
        return product.getDisplayText();
    }

    @Override
    public void perform(Activity activity) {
        // An activity without the billing provider gets no purchase and no perform report.
        if (activity instanceof IapController.Provider) {
            ((IapController.Provider) activity).getIapController().purchase(product, "shop");
            // Reported as soon as the purchase is started, not when it completes.
            host.notifyPerform(this);
        }
    }
}
