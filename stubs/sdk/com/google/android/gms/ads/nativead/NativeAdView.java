package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Stand-in (see {@link com.google.android.gms.ads.AdView}): the view a native ad is shown in. */
public class NativeAdView extends FrameLayout
{
    private NativeAd nativeAd;

    public NativeAdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd)
    {
        this.nativeAd = nativeAd;
    }

    public void setHeadlineView(View view)
    {
    }

    public void setCallToActionView(View view)
    {
    }

    public void setPriceView(View view)
    {
    }

    public void setStarRatingView(View view)
    {
    }

    public void setAdvertiserView(View view)
    {
    }

    public void destroy()
    {
        nativeAd = null;
    }
}
