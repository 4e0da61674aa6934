package display;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.fenlerel.android.BaseApplication;

/** Facts about the running app: launch options and the properties stored for diagnostics. */
public final class AppInfo
{
    /** When set, storage permission checks ask for full storage access instead. */
    public static boolean permissionsOverride;

    private static SharedPreferences.Editor properties;

    /** @return the options for an activity started from {@code from}: it opens on the same display */
    public static Bundle getLaunchOptions(Activity from, Bundle options)
    {
        if (from == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return options;
        Bundle launch = ActivityOptions.makeBasic()
                .setLaunchDisplayId(from.getWindowManager().getDefaultDisplay().getDisplayId()).toBundle();
        if (options != null)
            launch.putAll(options);
        return launch;
    }

    public static synchronized void setProperty(String name, String value)
    {
        if (properties == null)
            properties = BaseApplication.getInstance().getSharedPreferences("app-info", Context.MODE_PRIVATE).edit();
        properties.putString(name, value);
    }

    public static synchronized void commitProperties()
    {
        if (properties != null)
            properties.apply();
        properties = null;
    }

    /** Hands an error found at run time to the log of reported errors. */
    public static void report(Throwable error)
    {
        android.util.Log.e("MS-REPORT", "", error);
    }
}
