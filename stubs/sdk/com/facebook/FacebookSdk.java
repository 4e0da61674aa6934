// Stand-in for the Facebook SDK (facebook-login is not served by the registry). Facebook Login is a sign-in
// service and is not rebuilt: the SDK initialises, holds no access token, and a login request ends in the
// callback's onError, so the app's own "not available" path runs.
package com.facebook;

import android.content.Context;

public final class FacebookSdk
{
    private static volatile boolean initialized;

    public static void sdkInitialize(Context context)
    {
        initialized = context != null;
    }

    public static void fullyInitialize()
    {
    }

    public static boolean isInitialized()
    {
        return initialized;
    }

    public static void setAutoInitEnabled(boolean enabled)
    {
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled)
    {
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled)
    {
    }
}
