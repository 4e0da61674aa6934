package com.fenlerel.android;

import android.content.Intent;
import android.os.Bundle;

import display.AppInfo;

/**
 * Applies launch options to the activities started from this activity
 */
public class LaunchOptionsActivity extends FinishableActivity
{
    /**
     * Covers both start paths, because Activity routes startActivity(intent, options) through
     * startActivityForResult.
     */
    @Override
    public void startActivities(Intent[] intents, Bundle options)
    {
        super.startActivities(intents, AppInfo.getLaunchOptions(this, options));
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options)
    {
        super.startActivityForResult(intent, requestCode, AppInfo.getLaunchOptions(this, options));
    }
}
