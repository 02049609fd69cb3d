/*
 * Lists purchasable products as a RecyclerView inside an AbstractContentDialog that uses its own
 * dialog_shop layout. buildProductItems turns ProductCatalog products into ShopProductItems tied
 * to the host's GameActivityHost. onCreateView feeds that list into a ProductAdapter. Later
 * IN_APP_PURCHASE_ITEMS_UPDATED events rebuild the list and replace the adapter's items. The event
 * subscription runs from onCreateView to onDestroyView.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.logo.holder.ProductAdapter;
import app.resources.DrawableIds;
import app.resources.ResourceIdsExtended;
import app.resources.ResourceIdsPrimary;
import app.resources.ViewIds;

import com.telvevel.logocore.models.LayoutConfig;
import com.telvevel.logocore.models.config.ConfigManager;

import billing.Product;
import billing.ProductCatalog;

import shop.GameActivityHost;
import shop.ShopItem;
import shop.ShopProductItem;

import java.util.ArrayList;

import util.ResourceUtils;
import util.Logger;
import com.telvevel.logocore.utils.AppEvent;
import com.telvevel.logocore.utils.EventBus;

public class ShopDialog extends AbstractContentDialog {

    private ProductAdapter adapter;

    /**
     * Null when the host activity is not a GameActivityHost.ShopProvider.
     */
    private GameActivityHost getShopHost() {
        if (getActivity() instanceof GameActivityHost.ShopProvider) {
            return ((GameActivityHost.ShopProvider) getActivity()).getGameActivityHost();
        }
        return null;
    }

    /**
     * Skips the "remove_ads" product and gives every other product an item carrying its amount;
     * with no shop host the result is an empty list.
     */
    private ArrayList<ShopItem> buildProductItems() {
        GameActivityHost shopHost = getShopHost();

        ArrayList<Product> products = ProductCatalog.getProducts();

        ArrayList<ShopItem> pItems = new ArrayList<ShopItem>();

        for (int i = 0; i < products.size(); i++)
        {
            // Calls equals on the id, so every product must have a non-null id.
            if (!products.get(i).getId().equals("remove_ads")) {
                if (shopHost != null) {
                    pItems.add(new ShopProductItem(shopHost, products.get(i), products.get(i).getAmount()));
                }
            }
        }

        return pItems;
    }

    /**
     * The adapter null check covers an event arriving before onCreateView has built the adapter.
     */
    private void onPurchaseEvent(AppEvent event) {
        if (event == AppEvent.IN_APP_PURCHASE_ITEMS_UPDATED) {
            Logger.log(EventBus.TAG, "Event: " + event + " -- SalesDialog");

            ArrayList<ShopItem> pItems = buildProductItems();

            if (adapter != null) {
                adapter.setItems(pItems);
            }
        }
    }

    public static ShopDialog newInstance() {
        return new ShopDialog();
    }

    @Override
    public String getMessage() {
        // The sales multiplier becomes a bonus percentage: 1.5 gives 150 - 100 = 50, and the int
        // cast truncates, so 1.333 gives 33.
        return ResourceUtils.getString(ResourceIdsExtended.sales_description)
                .replace("[multiplier]", "" + (int)((ConfigManager.getInstance().getSalesMultiplier() * 100) - 100));
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsPrimary.dialog_shop;
    }

    @Override
    public int getContentLayoutId() {
        // Returns 0 here, while getLayoutId supplies the full dialog_shop layout.
        return 0;
    }

    @Override
    public boolean isFullscreen() { return false; }

    @Override
    public String getTitle() {
        return ResourceUtils.getString(ResourceIdsExtended.sales_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // Subscribe to changes in purchases.
        EventBus.subscribe(this, AppEvent.class, event -> ShopDialog.this.onPurchaseEvent(event));

        RecyclerView itemContainer = (RecyclerView)v.findViewById(ViewIds.shop_item_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // The adapter starts with the items available now; purchase events replace them later.
        adapter = new ProductAdapter(getActivity(), buildProductItems(), true);

        itemContainer.setAdapter(adapter);
        itemContainer.setLayoutManager(layoutManager);

        // The vertical divider with the shop_divider drawable is added only when the layout flag
        // is enabled.
        if (LayoutConfig.shop_earn_item_divider_enabled) {
            DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
            itemDecoration.setDrawable(ResourceUtils.getDrawable(DrawableIds.shop_divider));
            itemContainer.addItemDecoration(itemDecoration);
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unsubscribe from changes in purchases.
        EventBus.unsubscribe(this);
    }
}
