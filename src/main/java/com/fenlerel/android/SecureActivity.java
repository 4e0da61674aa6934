package com.fenlerel.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import compat.AppDialogFragment;
import debug.ThreadUtils;
import errors.ErrorReporter;
import res.ErrorStrings;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity class. Features implemented:
 * - perform a security check when started from intent based on a defined UriChecker
 */
public class SecureActivity extends AppDialogFragment
{
    /**
     * With no checker set, every intent is accepted.
     */
    public static UriChecker uriChecker = null;
    /**
     * Tasks run after a frame has been drawn, then the list is cleared.
     */
    private List<Runnable> pendingTasks = new ArrayList<>();

    private View decorView;
    private boolean drawPending;
    private boolean redrawScheduled;
    private boolean destroyed;
    private boolean stopped;

    /**
     * Helps to check if a Uri is safe
     */
    public interface UriChecker
    {
        boolean isUnsafe(Uri uri);
    }

    public static void checkActivityType(Activity a)
    {
        // Throws AssertionError for any other activity type.
        if (!(a instanceof SecureActivity))
            throw new AssertionError();
    }

    private void checkExported()
    {
        // Runs only in debug builds. An activity that skips the security check is expected not to
        // be exported.
        if (!ThreadUtils.debugEnabled)
            return;

        final PackageManager pm = getPackageManager();
        final ComponentName cn = getComponentName();
        try
        {
            final ActivityInfo ai = pm.getActivityInfo(cn, 0);
            ThreadUtils.check(!ai.exported);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            ThreadUtils.reportError(e);
        }
    }

    private void runPending()
    {
        for (Runnable r: pendingTasks)
            r.run();
        pendingTasks.clear();
    }

    /**
     * Checks in order: no checker, skipped check, caller from this package, intent data, single
     * EXTRA_STREAM, then EXTRA_STREAM as a list. Any unsafe URI rejects the intent, and isUnsafe
     * must accept null for absent values.
     */
    private boolean isIntentSafe()
    {
        if (uriChecker == null)
            return true;

        if (isSecurityCheckSkipped())
        {
            checkExported();
            return true;
        }

        //started from this application?
        if (BaseApplication.getInstance().getPackageName().equals(getCallingPackage()))
            return true;

        //intent data
        if (uriChecker.isUnsafe(getIntent().getData()))
            return false;

        //EXTRA_STREAM
        Uri uri = null;
        try
        {
            // A malformed or differently typed extra throws. It is logged and treated as absent.
            uri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        }
        catch (Throwable t)
        {
            ThreadUtils.warn(t);
        }

        if (uriChecker.isUnsafe(uri))
            return false;

        //EXTRA_STREAM as array
        ArrayList<Uri> uriArr = null;
        try
        {
            uriArr = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        }
        catch (Throwable t)
        {
            ThreadUtils.warn(t);
        }

        if (uriArr != null)
            for (Uri u: uriArr)
                if (uriChecker.isUnsafe(u))
                    return false;
        return true;
    }

    protected boolean isSecurityCheckSkipped()
    {
        return false;
    }

    @Override
    public boolean isDestroyed()
    {
        return destroyed;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        RuntimeException ass = null;
        // From API 26 every failure in super.onCreate is fatal. Below that, only the known
        // parcel-unmarshalling failures, recognised by stack or message text, are reported as
        // non-fatal.
        boolean fatal = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        try
        {
            super.onCreate(savedInstanceState);
        }
        catch (IllegalArgumentException e)
        {
            ass = e;
            StackTraceElement[] stackTrace = e.getStackTrace();
            if (!fatal)
            {
                String first = stackTrace.length > 0 ? stackTrace[0].toString() : "";
                if (!first.contains("nativeAppendFrom"))
                    fatal = true;
            }
        }
        catch (NullPointerException e)
        {
            ass = e;
            String msg = e.getMessage();
            if (!fatal && !(msg != null && msg.contains("Parcel.dataSize()")))
                fatal = true;
        }
        catch (RuntimeException e)
        {
            ass = e;
            String msg = e.getMessage();
            if (!fatal && !(msg != null && msg.contains("Unmarshalling unknown type code")))
                fatal = true;
        }

        if (ass != null)
        {
            // Whether fatal or not, the user sees a generic error and the activity finishes
            // without further setup.
            ErrorReporter.cleanup(this);
            if (fatal)
                ThreadUtils.reportFatal(ass);
            else
                ThreadUtils.reportError(ass);
			BaseApplication.showToast(ErrorStrings.genericError);
            finish();
            return;
        }

        // Runs after super.onCreate succeeded and before the security check, which reads
        // BaseApplication.getInstance().
        BaseApplication.initWithContext(this);

        if (!isIntentSafe())
        {
            ThreadUtils.logMessage("security check failed");
            finish();
            return;
        }

        final Window window = getWindow();
        final View d = window.getDecorView();
        {
            final String clsName = d == null ? "null" : d.getClass().getName();
            // If the decor view is not a ViewGroup, the mismatch is reported with its class name
            // and the helper view is not added.
            if (!ThreadUtils.checkWithMessage(d instanceof ViewGroup, clsName))
                return;
        }
        {
            ViewGroup group = (ViewGroup) d;
            // A helper view inside the decor. Each draw schedules pending tasks 50 ms later,
            // unless a run is already scheduled, nothing is pending, or fragment state is saved.
            decorView = new View(this)
            {
                @Override
                protected void onDraw(Canvas canvas)
                {
                    drawPending = true;
                    if (isRedrawScheduled(SecureActivity.this) || getPendingTasks(SecureActivity.this).isEmpty() || getFragmentHost().isStateSaved())
                    {}
                    else
                    {
                        setRedrawScheduled(SecureActivity.this, true);
                        BaseApplication.handler.postDelayed(() -> {finishRedraw();}, 50L);
                    }
                }

                private void finishRedraw()
                {
                    setRedrawScheduled(SecureActivity.this, false);
                    runPendingTasks(SecureActivity.this);
                }

                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
                {
                    int size = 1;
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
                    setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
                }
            };
            group.addView(decorView);
        }
    }

    @Override
    protected void onDestroy()
    {
        try
        {
            super.onDestroy();
        }
        catch (Throwable thr)
        {
            ThreadUtils.reportError(thr);
            ErrorReporter.cleanup(this);
        }
        destroyed = true;
    }

    static List getPendingTasks(SecureActivity s)
    {
        return s.pendingTasks;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Forces a draw after resume so pending tasks get a chance to run.
        decorView.postInvalidate();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        stopped = false;
    }

    @Override
    protected void onStop()
    {
        // Clears drawPending before stopping so no draw from before the stop counts.
        drawPending = false;
        stopped = true;
        super.onStop();
    }

    static boolean isRedrawScheduled(SecureActivity s)
    {
        return s.redrawScheduled;
    }

    static void setDrawPending(SecureActivity s, boolean v)
    {
        s.drawPending = v;
    }

    static void setRedrawScheduled(SecureActivity s, boolean v)
    {
        s.redrawScheduled = v;
    }

    static void runPendingTasks(SecureActivity s)
    {
        s.runPending();
    }
}
