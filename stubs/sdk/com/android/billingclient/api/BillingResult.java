package com.android.billingclient.api;

/** Stand-in (see {@link BillingClient}): the answer code of a billing call. */
public final class BillingResult
{
    private final int responseCode;

    BillingResult(int responseCode)
    {
        this.responseCode = responseCode;
    }

    public int getResponseCode()
    {
        return responseCode;
    }
}
