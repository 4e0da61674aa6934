package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/** Stand-in (see {@link AdView}): loads native ads; none ever comes ("no fill"). */
public class AdLoader
{
    public static class Builder
    {
        private final AdLoader loader = new AdLoader();

        public Builder(Context context, String adUnitId)
        {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener)
        {
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options)
        {
            return this;
        }

        public Builder withAdListener(AdListener listener)
        {
            loader.adListener = listener;
            return this;
        }

        public AdLoader build()
        {
            return loader;
        }
    }

    private AdListener adListener;

    public void loadAd(AdRequest request)
    {
        AdView.reportNoFill(adListener);
    }
}
