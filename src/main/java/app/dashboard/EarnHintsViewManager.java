/*
 * Drives the dashboard's earn-hints panel: it shows the user's hint count, a list of earnable shop
 * items and, depending on layout settings, a grid of purchasable products. The constructor only
 * looks up views and takes the item host from the context. init then registers for app events and
 * host callbacks, fills the views and starts loading loadable items, and release removes those
 * registrations again. App events decide which part is refreshed, and each host callback simply
 * refreshes the earn list adapter. When the app is ad-free, the remove_ads product is dropped from
 * both the list and the grid.
 */
package app.dashboard;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.logo.holder.ProductAdapter;
import app.logo.holder.ProductGridAdapter;

import billing.Product;
import billing.ProductCatalog;

import com.telvevel.logocore.models.LayoutConfig;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.AppEvent;
import com.telvevel.logocore.utils.EventBus;

import config.AppConfig;

import app.listeners.Listeners;

import shop.GameActivityHost;
import shop.LoadableShopItem;
import shop.ShopItem;
import shop.ShopProductItem;

import java.util.ArrayList;
import java.util.Iterator;

import app.resources.DrawableIds;
import app.resources.ViewIds;

import util.AppLog;
import util.Logger;
import util.ResourceUtils;

public class EarnHintsViewManager
        implements GameActivityHost.ItemActionListener, GameActivityHost.ItemProgressListener,
        GameActivityHost.ItemRewardListener, GameActivityHost.ItemChangeListener {


    private Context context;
    private GameActivityHost earnManager;
    private ProductAdapter earnOptionsAdapter;
    private TextView hintsText;
    private GridView hintsGrid;
    private ProductGridAdapter hintsAdapter;
    private RecyclerView earnOptionsList;
    private TextView iapText;

    public EarnHintsViewManager(Context context, View view) {
        this.context = context;
        // The cast throws ClassCastException unless the context implements
        // GameActivityHost.ShopProvider.
        earnManager = ((GameActivityHost.ShopProvider) context).getGameActivityHost();
        hintsText = view.findViewById(ViewIds.hints_text);
        hintsGrid = view.findViewById(ViewIds.hints_grid); //Gridview for iap items
        earnOptionsList = view.findViewById(ViewIds.earn_options_list);
        iapText = view.findViewById(ViewIds.iap_text);
    }

    private void onEvent(AppEvent event) {
        Logger.log(EventBus.TAG, "Event: " + event + " -- EarnHintsViewManager");
        // Hint count changes only touch the counter text, while earn-list and daily changes
        // rebuild the list. For purchase item updates, an iap_view of 1 refreshes the product grid
        // through updateIapVisibility, and any other value refreshes the earn list instead.
        if (event == AppEvent.HINTS_DEDUCTED || event == AppEvent.HINTS_EARNED) {
            updateHintsText();
        } else if (event == AppEvent.EARN_HINTS_UPDATED || event == AppEvent.DAILY_UPDATED) {
            updateEarnOptions();
        } else if (event == AppEvent.IN_APP_PURCHASE_ITEMS_UPDATED) {
            if (LayoutConfig.iap_view == 1) {
                updateIapVisibility();
            } else {
                updateEarnOptions();
            }
        }
    }

    private void setupHintsGrid() {
        // The remove_ads entry is removed by equality with the catalog's own product object.
        ArrayList<Product> shop_hints = ProductCatalog.getShopProducts();
        if (AppConfig.getInstance().isAdFree()) {
            shop_hints.remove(ProductCatalog.getProduct("remove_ads"));
        }

        // Once release has cleared context, the grid is left untouched. The adapter is built once,
        // and later calls only swap its product list.
        if (context != null) {
            if (hintsAdapter == null) {
                hintsAdapter = new ProductGridAdapter(context, shop_hints);
                hintsGrid.setAdapter(hintsAdapter);
            } else {
                hintsAdapter.setProducts(shop_hints);
            }
        }
    }

    /***
     * Shop item listeners
     ***/
    private void notifyEarnAdapter() {
        // The adapter exists only after updateEarnOptions has run with a non-null context, so
        // callbacks arriving before that do nothing.
        if (earnOptionsAdapter != null) {
            earnOptionsAdapter.refresh();
        }
    }

    @Override
    public void onPerform(ShopItem item) {
        notifyEarnAdapter();
        Logger.log("EarnHintsViewManager", "onPerform");
    }

    @Override
    public void onComplete(ShopItem item) {
        notifyEarnAdapter();
        Logger.log("EarnHintsViewManager", "onComplete");
    }

    @Override
    public void onClaim(ShopItem item) {
        notifyEarnAdapter();
        Logger.log("EarnHintsViewManager", "onClaim");
    }

    public void release() {
        // Mirrors init by removing the four listener registrations, the host callbacks and the
        // event bus registration. Clearing context afterwards stops the grid and list setup from
        // building new adapters.
        earnManager.removeActionListener(this);
        earnManager.removeProgressListener(this);
        earnManager.removeRewardListener(this);
        earnManager.removeChangeListener(this);
        earnManager.clearCallbacks();

        if(earnOptionsAdapter != null){
            earnOptionsAdapter.release();
        }

        EventBus.unregister(this);

        earnOptionsList.setAdapter(null);

        context = null;
    }

    public void init(Listeners.DismissListener dismissListener) {
        AppLog.log("EarnHintsViewManager", "Init view");
        // Registration comes before the first fill, so events raised during setup refresh the
        // views. Items implementing LoadableShopItem are asked to load only after the list adapter
        // exists.
        EventBus.register(this, AppEvent.class, event -> onEvent(event));
        earnManager.addActionListener(this);
        earnManager.addProgressListener(this);
        earnManager.addRewardListener(this);
        earnManager.addChangeListener(this);
        earnManager.setAdCallback(dismissListener);

        updateHintsText();
        updateEarnOptions();
        for(ShopItem shopItem : earnManager.getItems()){
            if(shopItem instanceof LoadableShopItem){
                ((LoadableShopItem) shopItem).load();
            }
        }
        updateIapVisibility();
    }

    // Setup View
    public void updateEarnOptions() {
        Logger.log("EarnHintsViewManager", "setEarnOptionsView: ");
        // Returns early if the host returned no item source.
        if (earnManager == null) {
            return;
        }

        final ArrayList<ShopItem> shop_items = earnManager.getItems();
        // An iterator is used so entries can be removed while walking the list. Only
        // ShopProductItem entries carry a product, and they are matched by the SKU remove_ads.
        if (AppConfig.getInstance().isAdFree()) {
            Iterator<ShopItem> shopItemIterator = shop_items.iterator();
            while (shopItemIterator.hasNext()) {
                ShopItem item = shopItemIterator.next();
                if (item instanceof ShopProductItem) {
                    if (((ShopProductItem) item).getProduct().getSku().equals("remove_ads")) {
                        shopItemIterator.remove();
                    }
                }
            }
        }


        // The first call builds the adapter, a vertical LinearLayoutManager and the optional
        // divider. Later calls only hand the filtered items to the existing adapter.
        if (earnOptionsAdapter == null && context != null) {
            final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            earnOptionsAdapter = new ProductAdapter(context, shop_items, false);
            earnOptionsList.setAdapter(earnOptionsAdapter);
            earnOptionsList.setLayoutManager(layoutManager);
            if (LayoutConfig.shop_earn_item_divider_enabled) {
                DividerItemDecoration itemDecor = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL) {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        // Skip offsets for last item
                        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                            outRect.setEmpty();
                        } else {
                            super.getItemOffsets(outRect, view, parent, state);
                        }
                    }
                };
                itemDecor.setDrawable(ResourceUtils.getDrawable(DrawableIds.earn_item_divider));
                earnOptionsList.addItemDecoration(itemDecor);
            }

        } else {
            earnOptionsAdapter.setItems(shop_items);
        }
    }

    public void updateHintsText() {
        // Prefixing an empty string turns the int count into text, because setText with a bare int
        // would treat it as a resource id.
        hintsText.setText("" + User.getInstance().getHints());
    }

    public void updateIapVisibility() {
        // With IAP enabled, an iap_view of 1 fills the grid, and any other value hides both the
        // grid and its label. With IAP disabled, the grid is hidden, and the label is hidden only
        // when iap_view is not 1.
        if (ConfigManager.getInstance().isIapEnabled()) {
            if (LayoutConfig.iap_view == 1) {
                setupHintsGrid();
            } else {
                hintsGrid.setVisibility(View.GONE);
                iapText.setVisibility(View.GONE);
            }
        } else {
            hintsGrid.setVisibility(View.GONE);
            if (LayoutConfig.iap_view != 1) {
                iapText.setVisibility(View.GONE);
            }
        }
    }
}
