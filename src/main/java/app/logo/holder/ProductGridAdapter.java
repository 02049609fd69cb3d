/*
 * Feeds a grid with Product cells built from item_product_cell, reusing the recycled cell when the
 * grid offers one. Each cell shows the hint count and the product's display text. A tap asks the
 * context's IapController, when the context provides one, to purchase that product, tagged
 * "shop_grid". setProducts swaps the list and redraws the grid.
 */
package app.logo.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.resources.ResourceIdsExtended;
import app.resources.ResourceIdsPrimary;
import app.resources.ViewIds;

import billing.IapController;
import billing.Product;

import java.util.ArrayList;

import util.ResourceUtils;

/**
 * The store's grid of hint packs: hints and price; a tap starts the purchase through the
 * activity's billing controller.
 */
public class ProductGridAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<Product> products;

    public ProductGridAdapter(Context context, ArrayList<Product> products) {
        this.context = context;
        // Null becomes an empty list, so getCount returns 0 rather than throwing.
        this.products = products != null ? products : new ArrayList<>();
    }

    public void setProducts(ArrayList<Product> products) {
        this.products = products != null ? products : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Product getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(ResourceIdsPrimary.item_product_cell, parent, false);
        Product product = products.get(position);
        // The [amount] token of the template is replaced by the number. An amount of 1 picks the
        // singular text, while 0 or 5 picks the plural.
        int amount = product.getAmount();
        ((TextView) view.findViewById(ViewIds.product_amount)).setText(ResourceUtils.getString(amount == 1 ? ResourceIdsExtended.hintsSingular : ResourceIdsExtended.hintsPlural)
                .replace("[amount]", amount + ""));
        ((TextView) view.findViewById(ViewIds.product_price)).setText(product.getDisplayText());
        // The listener is set again on every call because a recycled convertView still carries the
        // previous product's listener.
        view.setOnClickListener(v -> {
            if (context instanceof IapController.Provider) {
                ((IapController.Provider) context).getIapController().purchase(product, "shop_grid");
            }
        });
        return view;
    }
}
