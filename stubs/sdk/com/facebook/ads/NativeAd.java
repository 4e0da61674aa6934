package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/** Stand-in (see {@link AdView}): a native ad; it never loads ({@link AdError#NO_FILL}), so it has no assets. */
public class NativeAd implements Ad
{
    public final class NativeAdLoadConfigBuilder
    {
        private NativeAdListener listener;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener)
        {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build()
        {
            return new NativeLoadAdConfig(listener);
        }
    }

    public static final class NativeLoadAdConfig
    {
        private final NativeAdListener listener;

        NativeLoadAdConfig(NativeAdListener listener)
        {
            this.listener = listener;
        }
    }

    private final String placementId;

    public NativeAd(Context context, String placementId)
    {
        this.placementId = placementId;
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig()
    {
        return new NativeAdLoadConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config)
    {
        AdView.reportNoFill(this, config.listener);
    }

    public String getAdCallToAction()
    {
        return null;
    }

    public String getAdvertiserName()
    {
        return null;
    }

    public String getAdBodyText()
    {
        return null;
    }

    public void registerViewForInteraction(View view, MediaView mediaView, List<View> clickableViews)
    {
    }

    public void unregisterView()
    {
    }

    @Override
    public String getPlacementId()
    {
        return placementId;
    }

    @Override
    public void destroy()
    {
    }
}
