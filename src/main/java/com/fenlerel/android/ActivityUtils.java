package com.fenlerel.android;

import android.app.Activity;

public final class ActivityUtils
{
    /** Makes sure the application is initialised for an activity that hosts the account screens. */
    public static void attach(Activity activity)
    {
        BaseApplication.initWithContext(activity);
    }
}
