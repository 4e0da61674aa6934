package com.fenlerel.android;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.widget.Toast;

import display.AppInfo;
import analytics2.DeviceData;
import flags.LogConfig;
import lifecycle.LifecycleHelper;
import logging.Logger;
import account.login.DefaultLoginService;
import account.login.LoginService;
import account.login.LoginUiHooks;
import app.connect.user.FcmSettings;
import app.connect.user.UserIdObserver;
import connect.CurrentAccountUtils;
import threads.MainThreadProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import debug.ThreadUtils;

/**
 * Process-wide application base. It keeps a single static instance and also listens to activity
 * lifecycle callbacks to track the current resumed activity.
 */
public abstract class BaseApplication extends BaseContext implements Application.ActivityLifecycleCallbacks
{
    /**
     * new Handler() binds to the looper of the thread that loads this class. showToast and
     * addAppListener post to it, expecting that to be the main thread.
     */
    public static final Handler handler = new Handler();

    protected static BaseApplication instance;

    protected BaseApplication()
    {
        // Only the first constructed instance is kept. A later construction is flagged through
        // ThreadUtils.check and leaves instance unchanged.
        if (instance != null)
            ThreadUtils.check(false);
        else
            instance = this;
    }

    /**
     * Registers on the application context. Any Throwable from registration is logged as a warning
     * and swallowed, so callers never see it.
     */
    public static void registerReceiverSafely(BroadcastReceiver r, IntentFilter f)
    {
        try
        {
            if (LogConfig.BROADCAST_RECEIVER_ERRORS.enabled)
            {
                // Prints the caller's stack so the registering site shows in the log.
                new Exception().printStackTrace();
                Logger.log(3, "receivers", " r:" + r + " f:" + f);
            }
            BaseApplication.getInstance().registerReceiver(r, f);
        }
        catch (Throwable t)
        {
            ThreadUtils.warn(t);
        }
    }

    public static void showToast(final int msgId)
    {
        // Toasts must be shown on the main thread. Other threads post the call to handler.
        if (MainThreadProvider.isMainThread())
            Toast.makeText(getInstance(), msgId, Toast.LENGTH_SHORT).show();
        else
            handler.post(() -> showToastOnMain(msgId));
    }

    private static Boolean cameraPermissionCache;

    /**
     * Reports whether the manifest requests CAMERA, not whether it is granted. The answer is
     * computed once and cached, and a lookup failure caches false.
     */
    public static boolean hasCameraPermission()
    {
        if (cameraPermissionCache != null)
            return cameraPermissionCache;
        try
        {
            PackageInfo pi = BaseApplication.getInstance().getPackageManager().getPackageInfo(BaseApplication.getInstance().getPackageName(), PackageManager.GET_PERMISSIONS);

            String[] requestedPermissions = pi.requestedPermissions;
            for (String p: requestedPermissions)
            {
                if (android.Manifest.permission.CAMERA.equals(p))
                {
                    cameraPermissionCache = true;
                    return true;
                }
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            ThreadUtils.reportError(e);
        }
        cameraPermissionCache = false;
        return cameraPermissionCache;
    }


    public static boolean hasReadStoragePermission()
    {
        // Before API 23 permissions are granted at install, so no runtime check is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        // With the override, the answer comes from hasFullStorageAccess, which returns false here.
        if (AppInfo.permissionsOverride)
            return hasFullStorageAccess();
        return BaseApplication.getInstance().checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasWriteStoragePermission()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        if (AppInfo.permissionsOverride)
            return hasFullStorageAccess();
        return BaseApplication.getInstance().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Instantiates the application class named in the manifest through its no-arg constructor, and
     * that constructor sets instance. Any failure is reported as fatal and null is returned.
     */
    private static BaseApplication createInstance(Context app)
    {
        try
        {
            final String packageName = app.getPackageName();
            final PackageManager pm = app.getPackageManager();
            final PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            final String appClassName = packageInfo.applicationInfo.className;

            final Class<?> appClass = Class.forName(appClassName);
            return (BaseApplication) appClass.newInstance();
        }
        catch (Throwable e)
        {
            ThreadUtils.reportFatal(e);
            return null;
        }
    }

    private static void logActivityEvent(String event, final Activity activity)
    {
        logActivityEventDetailed(event, activity, false);
    }

    private static void logActivityEventDetailed(String event, final Activity activity, boolean detailed)
    {
        String s;
        if (detailed)
            s = event + ' ' + activity.getLocalClassName() + " task:" + activity.getTaskId() + " PID:" + Process.myPid();
        else
            s = event + ' ' + activity.getLocalClassName();
        Logger.info("MS-APP", s);
    }

    private static List<String> logTargetsCache;

    /**
     * Parses the spec once into a lower-cased list, dropping empty entries and entries starting
     * with "!" or "target-". For example " Logs, target-x ,NET" gives [logs, net]. If reading the
     * spec throws, an empty list is returned without caching, so the next call retries.
     */
    public static List<String> getLogTargets()
    {
        if (logTargetsCache != null)
            return logTargetsCache;
        final List<String> al = new ArrayList<>();
        String tgCfg;
        try
        {
            tgCfg = BaseApplication.getLogTargetsSpec();
        }
        catch (Throwable thr)
        {
            thr.printStackTrace();
            return Collections.unmodifiableList(al);
        }
        if (tgCfg ==null)
            return logTargetsCache = Collections.unmodifiableList(al);
        tgCfg = tgCfg.toLowerCase(Locale.ENGLISH);
        try
        {
            for (String tg : Arrays.asList(tgCfg.split(",")))
            {
                tg = tg.trim();
                // Entries starting with "!" are flagged and skipped rather than treated as
                // negations.
                if (!ThreadUtils.check(!tg.startsWith("!")))
                    continue;

                // ignore all target-* strings
                if (ThreadUtils.check(!tg.startsWith("target-")) && !tg.isEmpty())
                    al.add(tg);
            }
        }
        catch (Throwable thr)
        {
            // A parse failure keeps the entries collected before it.
            ThreadUtils.reportError(thr);
        }
        logTargetsCache = Collections.unmodifiableList(al);
        return logTargetsCache;
    }

    public static boolean isLogTargetEnabled(String tg)
    {
        // Entries are stored lower-cased, so the query is lower-cased with the same locale. A null
        // tg throws.
        return getLogTargets().contains(tg.toLowerCase(Locale.ENGLISH));
    }

    public static boolean isLogsEnabled()
    {
        // Logs are on if the local spec names "logs", otherwise the remote flag decides.
        if (isLogTargetEnabled("logs"))
            return true;
        return FcmSettings.getFlag("logs");
    }


    public static BaseApplication getInstance()
    {
        return instance;
    }

    /**
     * @return comma-separated list of enabled log targets, empty by default
     */
    public static String getLogTargetsSpec()
    {
        return "";
    }

    public static BaseApplication get()
    {
        return instance;
    }

    public static Context getAppContext()
    {
        return instance;
    }

    /** @return the account the app's events are sent for: the signed-in user's id, if any */
    public String getEventsUserId()
    {
        return UserIdObserver.getUserId();
    }

    /** @return the device the app's events are sent for: this installation */
    public String getEventsDeviceId()
    {
        return CurrentAccountUtils.getCurrentAccountKey();
    }

    /**
     * Holds only listeners added before initialisation. Later ones are posted and never stored.
     */
    private final List<LoginService.AppListener> appListeners = new ArrayList<>();

    /** The listener hears {@code onReady()} once the app is initialised (at once when it already is). */
    public void addAppListener(LoginService.AppListener listener)
    {
        // Posting keeps onReady out of the caller's stack even when the app is already
        // initialised.
        if (initialized)
            handler.post(listener::onReady);
        else
            appListeners.add(listener);
    }

    public void removeAppListener(LoginService.AppListener listener)
    {
        appListeners.remove(listener);
    }

    private static LoginService provider;

    public static LoginService getProvider()
    {
        // Lazy and unsynchronised. The instance must exist before the first call.
        if (provider == null)
            provider = getInstance().createProvider();
        return provider;
    }

    private static void showToastOnMain(int msgId)
    {
        Toast.makeText(getInstance(), msgId, Toast.LENGTH_SHORT).show();
    }

    private Activity currentActivity;

    private boolean  resumed = false;

    /**
     * Synchronised with the lifecycle callbacks that replace currentActivity.
     */
    @Deprecated
    public synchronized Activity getCurrentActivity()
    {
        return currentActivity;
    }

    public LoginService createDefaultProvider()
    {
        return new DefaultLoginService();
    }

    @Deprecated
    public synchronized Activity getCurrentActivityOrThrow()
    {
        if (currentActivity == null)
            throw new IllegalStateException();
        return currentActivity;
    }

    public abstract DeviceData createComponentProvider();

    protected abstract LoginService createProvider();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
        if (LogConfig.ACTIVITY_LIFECYCLE_LOGS.enabled)
            logActivityEventDetailed("created", activity, true);
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        if (LogConfig.ACTIVITY_LIFECYCLE_LOGS.enabled)
            logActivityEvent("destroyed", activity);
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        resumed = false;
        if (LogConfig.ACTIVITY_LIFECYCLE_LOGS.enabled)
            logActivityEvent("paused", activity);
    }

    @Override
    public synchronized void onActivityResumed(Activity activity)
    {
        if (LogConfig.ACTIVITY_LIFECYCLE_LOGS.enabled)
            logActivityEvent("resumed", activity);
        // Tracks the most recently resumed activity.
        currentActivity = activity;
        resumed = true;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        if (LogConfig.ACTIVITY_LIFECYCLE_LOGS.enabled)
            logActivityEvent("started", activity);
    }

    @Override
    public synchronized void onActivityStopped(Activity activity)
    {
        if (LogConfig.ACTIVITY_LIFECYCLE_LOGS.enabled)
            logActivityEvent("stopped", activity);
        // Cleared only when the stopped activity is still current, because the next activity
        // resumes before the previous one stops.
        if (activity == currentActivity)
        {
            currentActivity = null;
        }
    }

    @Override
    public final void onCreate()
    {
        super.onCreate();
        initOnce();
    }

    public abstract LoginUiHooks createSettings();

    public String getFlavor()
    {
        return "";
    }

    public String getBuildId()
    {
        return "";
    }

    @Override
    public void startActivities(Intent[] intents)
    {
        startActivities(intents, null);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options)
    {
        // Launch options are derived from the current activity, which may be null when none is
        // resumed.
        super.startActivities(intents, AppInfo.getLaunchOptions(getCurrentActivity(), options));
    }

    @Override
    public void startActivity(Intent intent)
    {
        startActivity(intent, null);
    }

    @Override
    public void startActivity(Intent intent, Bundle options)
    {
        super.startActivity(intent, AppInfo.getLaunchOptions(getCurrentActivity(), options));
    }

    /**
     * Static, so the guard holds across all instances in the process.
     */
    private static boolean initialized;

    protected void initOnce()
    {
        if (initialized)
            return;
        // Set before initialize() so re-entrant calls from inside it return at once.
        initialized = true;
        initialize();
    }

    public static boolean hasFullStorageAccess()
    {
        return false;
    }

    public static LifecycleHelper lifecycleHelper = null;

    protected void initialize()
    {
        registerActivityLifecycleCallbacks(this);
        String resConf = BaseApplication.getInstance().getResources().getConfiguration().toString();
        // ", " is replaced before "," so "a, b" becomes "a•b" rather than "a• b".
        resConf = resConf.replace(", ", "•"); // char code 2022
        resConf = resConf.replace(",", "•"); // char code 2022
        AppInfo.setProperty("res-config", resConf);
        AppInfo.commitProperties();
        // The provider is reset before listeners hear onReady. The copy lets a listener remove
        // itself during the loop.
        getProvider().reset();
        for (LoginService.AppListener listener : new ArrayList<>(appListeners))
            listener.onReady();
    }

    public static String getStringRes(int id)
    {
        return BaseApplication.getInstance().getString(id);
    }

    public static String getFormattedString(int id, Object... params)
    {
        return BaseApplication.getInstance().getString(id, params);
    }

    /**
     * Entry point for code running before or without Application.onCreate. With an instance it
     * only ensures initialisation; otherwise it builds one from the manifest class on the
     * application context.
     */
    public static void initWithContext(Context _c)
    {
        if (_c instanceof ContextWrapper)
        {
            final Context ctx2 = ((ContextWrapper)_c).getBaseContext();
            ThreadUtils.check(ctx2 != null);
        }

        if (BaseApplication.getInstance() != null)
        {
            BaseApplication.getInstance().initOnce();
            return;
        }

        ThreadUtils.check(false);

        final Context ctx = Objects.requireNonNull(_c, "c==null");
        final Context appCtx = Objects.requireNonNull(ctx.getApplicationContext(), "appCtx==null");

        final BaseApplication app = BaseApplication.createInstance(appCtx);
        app.attachBaseContext(appCtx);
        app.initOnce();
    }
}
