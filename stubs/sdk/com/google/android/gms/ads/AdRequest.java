package com.google.android.gms.ads;

/** Stand-in (see {@link AdView}): an ad request. */
public class AdRequest
{
    public static class Builder
    {
        public AdRequest build()
        {
            return new AdRequest();
        }
    }
}
