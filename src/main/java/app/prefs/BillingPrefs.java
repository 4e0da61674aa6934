package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class BillingPrefs {
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("BILLING_PREFS", Context.MODE_PRIVATE);
    }

    public static boolean isCacheDeleted(Context context) {
        return getPrefs(context).getBoolean("PREFS_KEY_CACHE_DELETED", false);
    }

    public static void setCacheDeleted(Context context, boolean deleted) {
        getPrefs(context).edit().putBoolean("PREFS_KEY_CACHE_DELETED", deleted).apply();
    }
}
