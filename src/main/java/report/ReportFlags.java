package report;

import android.content.Context;
import android.preference.PreferenceManager;

/** Whether a problem has been reported already, so that it is reported once. */
public class ReportFlags {
    private static final String KEY_REPORTED = "report.ReportFlags.reported";

    public static boolean isReported(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_REPORTED, false);
    }

    public static void setReported(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_REPORTED, true).apply();
    }
}
