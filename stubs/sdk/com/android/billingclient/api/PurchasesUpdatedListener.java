package com.android.billingclient.api;

import java.util.List;

/** Stand-in (see {@link BillingClient}). */
public interface PurchasesUpdatedListener
{
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
