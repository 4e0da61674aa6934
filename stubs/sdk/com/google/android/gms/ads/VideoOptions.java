package com.google.android.gms.ads;

/** Stand-in (see {@link AdView}): how native video ads play. */
public final class VideoOptions
{
    private boolean startMuted;

    public static final class Builder
    {
        private final VideoOptions options = new VideoOptions();

        public Builder setStartMuted(boolean startMuted)
        {
            options.startMuted = startMuted;
            return this;
        }

        public VideoOptions build()
        {
            return options;
        }
    }
}
