package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's BillingClientStateListener.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
