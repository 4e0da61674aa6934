/*
 * Static helpers that query the Android device and the running app: model and form-factor checks,
 * clipboard text, package version and install time, process and service state, and permissions.
 * Each method stands alone and reads from the framework on every call, with no shared state
 * between them. Methods that take a Context use it to reach system services, resources or the
 * package manager. getAppAgeDays combines getEpochDay and getInstallDay, which both count whole
 * days since the Unix epoch in UTC, so their difference is a day count.
 */
package app.device;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

public class DeviceUtils {

    /**
     * Matches only on the prefix of Build.MODEL, and a null model gives false rather than
     * throwing.
     */
    public static boolean isGalaxyS8() {
        return Build.MODEL != null && (Build.MODEL.startsWith("SM-G950") || Build.MODEL.startsWith("SM-G955"));
    }

    // Decrements bytes at even indices and increments bytes at odd indices.
    public static byte[] alternateByteShift(byte[] bytes) {
        byte[] alternate = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // Builds a new array of the same length and leaves the input untouched; for {10, 20,
            // 30} the result is {9, 21, 29}. The arithmetic runs in int and is cast back to byte,
            // so values wrap: -128 at index 0 becomes 127, and 127 at index 1 becomes -128.
            alternate[i] = (byte) (i % 2 == 0 ? bytes[i] - 1 : bytes[i] + 1);
        }
        return alternate;
    }

    /**
     * Returns the first item of the primary clip as trimmed text, or null when the clipboard
     * service, the clip, its items or the text is absent or empty.
     */
    public static String getClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);

        if(clipboard == null) return null;
        if(!clipboard.hasPrimaryClip()) return null;

        ClipData clip = clipboard.getPrimaryClip();
        if(clip == null) return null;

        ClipDescription description = clip.getDescription();

        String clipText;
        // HTML is chosen only when the first MIME type is text/html, and Html.fromHtml strips the
        // markup. The plain-text branch accepts text/plain at any position in the description.
        if(clip.getItemCount() > 0 && description.getMimeTypeCount() > 0
                && description.getMimeType(0).equals(ClipDescription.MIMETYPE_TEXT_HTML)) {
            Spanned text = Html.fromHtml(clip.getItemAt(0).getHtmlText());
            if (TextUtils.isEmpty(text))
                return null;
            clipText = text.toString();
        } else if(clip.getItemCount() > 0 && description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            CharSequence text = clip.getItemAt(0).getText();
            if (text == null)
                return null;
            clipText = text.toString();
            // Emptiness is tested before trimming, so whitespace-only text in either branch comes
            // back as an empty string rather than null.
            if (TextUtils.isEmpty(clipText))
                return null;
        } else {
            return null;
        }
        return clipText.trim();
    }

    /**
     * Reads this package's own versionCode; if the package lookup fails, it prints the stack trace
     * and returns 0.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo pIn = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pIn.versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        return versionCode;
    }

    public static int getEpochDay() {
        // Integer division by 86,400,000 ms per day gives whole days since the Unix epoch; for
        // example, 172,800,000 ms yields day 2.
        return (int) (System.currentTimeMillis() / 86400000L);
    }

    public static int getAppAgeDays(Context context) {
        // Subtracts two whole-day counts, so an install late on one UTC day checked early the next
        // day gives 1. If the install time cannot be read, getInstallDay returns 0 and the result
        // equals the current epoch day.
        return getEpochDay() - getInstallDay(context);
    }

    public static int getInstallDay(Context context) {
        long firstInstallTime = 0L;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            firstInstallTime = pInfo.firstInstallTime;
        } catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Uses the same divisor as getEpochDay, so the two day numbers can be subtracted directly.
        return (int) (firstInstallTime / 86400000L);
    }

    /**
     * Finds the name of the process this code runs in by matching the current pid against the
     * running app processes, and returns null when no entry matches.
     */
    public static String getCurrentProcessName(Context context) {
        ActivityManager actyMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcList = actyMgr.getRunningAppProcesses();

        int procId = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : appProcList) {
            if (info.pid == procId)
                return info.processName;
        }
        return null;
    }

    /**
     * Same lookup as getVersionCode, but a failed lookup returns 0 without printing anything.
     */
    public static int getVersionCodeSilent(Context context) {
        int versionCode = 0;
        try {
            PackageInfo pIn = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pIn.versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            /* ignore */
        }
        return versionCode;
    }

    public static boolean isTablet(Context context) {
        // Masks out the size bits of screenLayout; LARGE and XLARGE pass the >= test, while
        // UNDEFINED, SMALL and NORMAL do not.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * True only when WRITE_EXTERNAL_STORAGE is already granted to this app; the check never
     * prompts the user.
     */
    public static boolean hasWriteStoragePermission(Context context) {
        if(androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return true;
        return false;
    }

    /**
     * Reads this process's importance without needing a Context. Both foreground and visible
     * count, so an app that is visible but not focused still returns true.
     */
    @SuppressWarnings("deprecation")
    public static boolean isAppInForeground()
    {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        int importance = info.importance;
        return importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND /* 100 */
                || importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE; /* 200 */
    }

    public static boolean isChromeOs(Context context) {
        // Three substring tests run on the lower-cased model name, using Locale.ENGLISH so case
        // folding does not depend on the device locale. A system feature check is used only when
        // none of them match.
        if (Build.MODEL.toLowerCase(Locale.ENGLISH).contains("chromebook"))
            return true;
        if (Build.MODEL.toLowerCase(Locale.ENGLISH).contains("chromebox"))
            return true;
        if (Build.MODEL.toLowerCase(Locale.ENGLISH).contains("chromebit"))
            return true;
        return context.getPackageManager().hasSystemFeature("org.chromium.arc.device_management");
    }

    public static boolean isServiceRunning(Context context, Class<?> service) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares the given class's fully qualified name with each running service's component
        // class name; Integer.MAX_VALUE asks for the longest list the system will report.
        for (ActivityManager.RunningServiceInfo runningServiceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.getName().equals(runningServiceInfo.service.getClassName()))
                return true;
        }
        return false;
    }

    public static void requestOverlayPermission(Context context) {
        // Opens the system overlay-permission screen for this package only when drawing overlays
        // is not already allowed. It neither waits for nor reports the user's choice.
        if (!Settings.canDrawOverlays(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        }
    }

}
