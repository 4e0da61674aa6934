package com.android.billingclient.api;

/** Stand-in (see {@link BillingClient}). */
public interface BillingClientStateListener
{
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
