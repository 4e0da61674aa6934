package com.android.billingclient.api;

/** Stand-in (see {@link BillingClient}): a product of the store's catalogue. */
public class SkuDetails
{
    private final String sku;
    private final String type;
    private final String price;
    private final String subscriptionPeriod;
    private final String introductoryPrice;

    SkuDetails(String sku, String type, String price, String subscriptionPeriod, String introductoryPrice)
    {
        this.sku = sku;
        this.type = type;
        this.price = price;
        this.subscriptionPeriod = subscriptionPeriod;
        this.introductoryPrice = introductoryPrice;
    }

    public String getSku()
    {
        return sku;
    }

    public String getType()
    {
        return type;
    }

    public String getPrice()
    {
        return price;
    }

    /** ISO 8601 period, as P1M or P1Y */
    public String getSubscriptionPeriod()
    {
        return subscriptionPeriod;
    }

    public String getIntroductoryPrice()
    {
        return introductoryPrice;
    }
}
