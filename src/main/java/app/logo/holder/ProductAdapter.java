/*
 * Binds a list of ShopItem to rows inflated from item_shop. Each row shows the item's title, plus
 * a bonus suffix in sales mode, and an action button whose label, enabled state and tap come from
 * the item. setItems swaps the list and redraws it, while refresh only redraws it. A tap hands the
 * item the stored context, but only when that context is an Activity.
 */
package app.logo.holder;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIdsPrimary;
import app.resources.ViewIds;

import com.telvevel.logocore.models.config.ConfigManager;

import java.util.ArrayList;

import shop.ShopItem;
import shop.ShopProductItem;

/**
 * The rows of the shop and earn-hints lists: what an item gives and its action button. In sales
 * mode a product row shows the sale's bonus hints.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ItemHolder> {

    /**
     * Looks up the row's two text views once, when the row is created, so binding does not search
     * the view tree again.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView action;

        ItemHolder(View view) {
            super(view);
            title = view.findViewById(ViewIds.shop_item_title);
            action = view.findViewById(ViewIds.shop_item_action);
        }
    }

    private Context context;
    private ArrayList<ShopItem> items;
    private final boolean salesMode;

    public ProductAdapter(Context context, ArrayList<ShopItem> items, boolean salesMode) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount and binding never meet null.
        this.items = items != null ? items : new ArrayList<>();
        this.salesMode = salesMode;
    }

    public void setItems(ArrayList<ShopItem> items) {
        this.items = items != null ? items : new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Redraws the rows after an item's state changed.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public void release() {
        // After this call every tap does nothing, because null is not an Activity; the rows still
        // show and the buttons still look enabled.
        context = null;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(ResourceIdsPrimary.item_shop, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        ShopItem item = items.get(position);
        String title = item.getTitle();
        if (salesMode && item instanceof ShopProductItem) {
            // e.g. a 1.5 multiplier on 100 hints shows "+50".
            int bonus = (int) (item.getAmount() * ConfigManager.getInstance().getSalesMultiplier()) - item.getAmount();
            if (bonus > 0) {
                title += " +" + bonus;
            }
        }
        holder.title.setText(title);
        holder.action.setText(item.getActionText());
        holder.action.setEnabled(item.isActionEnabled());
        // A fresh listener is set on every bind because holders are reused; it captures this
        // position's item, not the row's earlier one.
        holder.action.setOnClickListener(v -> {
            if (context instanceof Activity) {
                item.perform((Activity) context);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
