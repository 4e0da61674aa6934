package com.facebook.ads;

/** Stand-in (see {@link AdView}): a banner height. */
public enum AdSize
{
    BANNER_HEIGHT_50,
    BANNER_HEIGHT_90
}
