package com.android.billingclient.api;

/** Stand-in (see {@link BillingClient}): what the payment step sells. */
public final class BillingFlowParams
{
    public static final class Builder
    {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails)
        {
            params.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build()
        {
            return params;
        }
    }

    private SkuDetails skuDetails;

    public static Builder newBuilder()
    {
        return new Builder();
    }

    SkuDetails getSkuDetails()
    {
        return skuDetails;
    }
}
