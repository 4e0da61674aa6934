package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

/** Stand-in (see {@link com.google.android.gms.ads.AdView}): how native ads are requested. */
public final class NativeAdOptions
{
    private VideoOptions videoOptions;
    private int mediaAspectRatio;

    public static final class Builder
    {
        private final NativeAdOptions options = new NativeAdOptions();

        public Builder setVideoOptions(VideoOptions videoOptions)
        {
            options.videoOptions = videoOptions;
            return this;
        }

        public Builder setMediaAspectRatio(int mediaAspectRatio)
        {
            options.mediaAspectRatio = mediaAspectRatio;
            return this;
        }

        public NativeAdOptions build()
        {
            return options;
        }
    }
}
