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

    /** @return the build number: the version code of the installed app */
    public static int getBuildNumber()
    {
        return app.device.DeviceUtils.getVersionCode(BaseApplication.getInstance());
    }

    /** Hands an error found at run time to the log of reported errors. */
    public static void report(Throwable error)
    {
        android.util.Log.e("MS-REPORT", "", error);
    }

    // members the account stack calls

    public static final java.util.concurrent.Executor executor = android.os.AsyncTask.THREAD_POOL_EXECUTOR;

    /** @return the server address the account session is bound to (the Connect API's) */
    public static String getServerUrl()
    {
        return app.connect.user.FcmSettings.getConnectAddress();
    }

    public static int getVersionCode()
    {
        try
        {
            Context context = BaseApplication.getInstance();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        }
        catch (android.content.pm.PackageManager.NameNotFoundException e)
        {
            return 0;
        }
    }

    public static String getLanguage()
    {
        return java.util.Locale.getDefault().getLanguage();
    }

    public static boolean isNetworkAvailable()
    {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) BaseApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static boolean isLargeScreen(Context context, boolean xLargeOnly)
    {
        int size = context.getResources().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK;
        return xLargeOnly ? size == android.content.res.Configuration.SCREENLAYOUT_SIZE_XLARGE
                : size >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** @return whether the account screens run as an app of their own (they run inside this app) */
    public static boolean isStandalone()
    {
        return false;
    }

    /** @return the screen state that a layout reacts to: the orientation */
    public static int getState()
    {
        return BaseApplication.getInstance().getResources().getConfiguration().orientation;
    }

    /** @return whether the dialog could be shown */
    public static boolean showDialog(android.app.Dialog dialog)
    {
        try
        {
            dialog.show();
            return true;
        }
        catch (android.view.WindowManager.BadTokenException e)
        {
            debug.ThreadUtils.warn(e);
            return false;
        }
    }

    /** Lets a dialog's window resize with the soft keyboard. */
    public static void adjustWindow(android.view.Window window)
    {
        if (window != null)
            window.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static void updateWindow(android.view.Window window)
    {
        adjustWindow(window);
    }

    public static void runSafely(Runnable action)
    {
        if (action == null)
            return;
        try
        {
            action.run();
        }
        catch (Throwable t)
        {
            debug.ThreadUtils.reportError(t);
        }
    }

    public static boolean areEqual(Object a, Object b)
    {
        return java.util.Objects.equals(a, b);
    }

    public static android.graphics.drawable.Drawable getDrawable(Context context, int id)
    {
        return androidx.core.content.ContextCompat.getDrawable(context, id);
    }

    // device facts for the analytics device profile

    public static String getAppVersion()
    {
        try
        {
            Context context = BaseApplication.getInstance();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (android.content.pm.PackageManager.NameNotFoundException e)
        {
            return "";
        }
    }

    public static boolean isSystemApp()
    {
        return (BaseApplication.getInstance().getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static String getOperatorName()
    {
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) BaseApplication.getInstance()
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null ? tm.getNetworkOperatorName() : null;
    }

    /** @return the signed-in account's e-mail, if any */
    public static String getEmail()
    {
        return BaseApplication.getProvider().getEmail2();
    }

    /** @return the phone number of the signed-in account, which the app does not read from the device */
    public static String getPhoneNumber()
    {
        return null;
    }
}
