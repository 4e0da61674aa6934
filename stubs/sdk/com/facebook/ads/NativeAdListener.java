package com.facebook.ads;

/** Stand-in (see {@link AdView}): native ad events. */
public interface NativeAdListener extends AdListener
{
    void onMediaDownloaded(Ad ad);
}
