/*
 * Has no getters, unlike the library's ProductDetails, which reports the product id, title and
 * prices.
 */
package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's ProductDetails: a product the store sells. This store sells
 * nothing, so it never makes one.
 */
public final class ProductDetails {
    private ProductDetails() {
    }
}
