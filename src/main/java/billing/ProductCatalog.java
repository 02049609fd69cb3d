/*
 * Parses the iap_products setting lazily, once per process, into a shared list. Every getter goes
 * through the synchronized catalog(), so the first caller pays for the parse and all later callers
 * reuse the result. Callers get copies, so the shared list cannot be changed from outside.
 */
package billing;

import com.telvevel.logocore.models.config.ConfigManager;

import java.util.ArrayList;

/**
 * The in-app products, read once from the iap_products setting: "id|hints|button text" entries
 * separated by ";", in catalog order. The getters return new lists, which callers may change.
 */
public final class ProductCatalog {
    private static ArrayList<Product> products;

    private ProductCatalog() {
    }

    private static synchronized ArrayList<Product> catalog() {
        if (products == null) {
            products = new ArrayList<Product>();
            // Parsing example: "hints_10|10|10 hints; remove_ads|0|No ads" gives two products in
            // that order. Blank entries, such as the one after a trailing ";", are skipped.
            for (String entry : ConfigManager.getInstance().getValue("iap_products").split(";")) {
                if (entry.trim().isEmpty()) {
                    continue;
                }
                String[] fields = entry.trim().split("\\|");
                // An entry with fewer than three "|" fields, or a hints count that is not an
                // integer, throws here, and the list stays partly filled.
                products.add(new Product(fields[0], Integer.parseInt(fields[1]), fields[2]));
            }
        }
        return products;
    }

    /**
     * Null for an id the catalog does not hold.
     */
    public static Product getProduct(String id) {
        for (Product product : catalog()) {
            // A linear scan that returns the first entry with this id, so with duplicate ids the
            // earlier one wins.
            if (product.getId().equals(id)) {
                return product;
            }
        }
        return null;
    }

    public static ArrayList<Product> getProducts() {
        return new ArrayList<Product>(catalog());
    }

    /**
     * What the shop sells: the whole catalog.
     */
    public static ArrayList<Product> getShopProducts() {
        return new ArrayList<Product>(catalog());
    }
}
