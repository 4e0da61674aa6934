package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

/**
 * Stand-in for the Audience Network banner (audience-network-sdk is not served): it reaches no ad server,
 * loads nothing and tells its listener {@link AdError#NO_FILL}, as the SDK does when no ad is available.
 */
public class AdView extends RelativeLayout implements Ad
{
    public final class AdViewLoadConfigBuilder
    {
        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener)
        {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build()
        {
            return new AdViewLoadConfig(listener);
        }
    }

    public static final class AdViewLoadConfig
    {
        private final AdListener listener;

        AdViewLoadConfig(AdListener listener)
        {
            this.listener = listener;
        }
    }

    private final String placementId;

    public AdView(Context context, String placementId, AdSize adSize)
    {
        super(context);
        this.placementId = placementId;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig()
    {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(final AdViewLoadConfig config)
    {
        reportNoFill(this, config.listener);
    }

    static void reportNoFill(final Ad ad, final AdListener listener)
    {
        if (listener != null)
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    listener.onError(ad, AdError.NO_FILL);
                }
            });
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
