package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/** Stand-in (see {@link BillingClient}): which products to describe. */
public final class SkuDetailsParams
{
    public static final class Builder
    {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skus)
        {
            params.skus = new ArrayList<>(skus);
            return this;
        }

        public Builder setType(String type)
        {
            params.type = type;
            return this;
        }

        public SkuDetailsParams build()
        {
            return params;
        }
    }

    private List<String> skus = new ArrayList<>();
    private String type;

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public List<String> getSkusList()
    {
        return skus;
    }

    public String getSkuType()
    {
        return type;
    }
}
