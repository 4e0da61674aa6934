package com.google.android.gms.ads;

/** Stand-in (see {@link AdView}): ad events. */
public abstract class AdListener
{
    public void onAdFailedToLoad(LoadAdError error)
    {
    }

    public void onAdLoaded()
    {
    }

    public void onAdImpression()
    {
    }
}
