package com.facebook.ads;

/** Stand-in for Facebook Audience Network (audience-network-sdk is not served): an ad. */
public interface Ad
{
    String getPlacementId();

    void destroy();
}
