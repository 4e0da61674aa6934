package com.google.android.gms.ads.nativead;

/** Stand-in (see {@link com.google.android.gms.ads.AdView}): a native ad's assets. */
public abstract class NativeAd
{
    public interface OnNativeAdLoadedListener
    {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract String getHeadline();

    public abstract String getPrice();

    public abstract Double getStarRating();
}
