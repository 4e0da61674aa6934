package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

/** Stand-in (see {@link BillingClient}): a paid product. */
public class Purchase
{
    private final String orderId;
    private final String sku;
    private final long purchaseTime;

    Purchase(String orderId, String sku, long purchaseTime)
    {
        this.orderId = orderId;
        this.sku = sku;
        this.purchaseTime = purchaseTime;
    }

    public String getOrderId()
    {
        return orderId;
    }

    public ArrayList<String> getSkus()
    {
        return new ArrayList<>(Collections.singletonList(sku));
    }

    public long getPurchaseTime()
    {
        return purchaseTime;
    }

    public String getOriginalJson()
    {
        return "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + sku + "\",\"purchaseTime\":" + purchaseTime + "}";
    }
}
