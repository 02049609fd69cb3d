/*
 * Base of every shop row: it holds the host, an id and the hint amount, and builds the row's title
 * from them. Subclasses supply the button text and the action, and may change when the action is
 * enabled or free; by default it is always enabled and never free.
 */
package shop;

import android.app.Activity;

import app.resources.ResourceIdsExtended;

import util.ResourceUtils;

/**
 * One row of the shop / earn-hints list: an id, the hints it gives and an action. The action is
 * run through perform, and its progress is reported to the host's listeners.
 */
public abstract class ShopItem {

    /**
     * Shared with subclasses, which report their progress through it.
     */
    protected final GameActivityHost host;
    private final int id;
    private final int amount;

    protected ShopItem(GameActivityHost host, int id, int amount) {
        this.host = host;
        this.id = id;
        this.amount = amount;
    }

    public int getId() {
        return id;
    }

    /**
     * The hints this item gives.
     */
    public int getAmount() {
        return amount;
    }

    /**
     * "[amount] hints", singular for exactly one.
     */
    public String getTitle() {
        String title = ResourceUtils.getString(amount == 1 ? ResourceIdsExtended.hintsSingular : ResourceIdsExtended.hintsPlural);
        // Every "[amount]" marker is replaced, so with amount 5 the plural text gets "5".
        return title.replace("[amount]", amount + "");
    }

    /**
     * The text of the row's action button.
     */
    public abstract String getActionText();

    /**
     * Whether the action can run now.
     */
    public boolean isActionEnabled() {
        return true;
    }

    /**
     * Whether the item gives its hints now without a purchase.
     */
    public boolean isFree() {
        return false;
    }

    /**
     * Starts the item's action.
     */
    public abstract void perform(Activity activity);
}
