/*
 * One catalog entry, immutable once built. getId and getSku both return the same id.
 */
package billing;

/**
 * A product of the in-app catalog: its store id, the hints it gives (0 for "remove_ads") and the
 * text its buy button shows.
 */
public class Product {
    private final String id;
    private final int amount;
    private final String displayText;

    /**
     * amount is the hints count credited on purchase, and displayText is the button label.
     */
    public Product(String id, int amount, String displayText) {
        this.id = id;
        this.amount = amount;
        this.displayText = displayText;
    }

    public String getId() {
        return id;
    }

    /**
     * The id the store knows the product by.
     */
    public String getSku() {
        return id;
    }

    public int getAmount() {
        return amount;
    }

    public String getDisplayText() {
        return displayText;
    }
}
