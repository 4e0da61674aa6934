package analytics3;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the app's analytics wrapper (Firebase Analytics is not served here):
 * the events the screens report go to the log.
 */
public class Analytics {
    private static final String TAG = "Analytics";

    public static void logEvent(Context context, String event) {
        Log.i(TAG, event);
    }

    public static void logEvent(Context context, String event, String value) {
        Log.i(TAG, event + ": " + value);
    }

    public static void trackAction(Context context, String action) {
        logEvent(context, "Action", action);
    }

    public static void trackCardImpression(Context context, String card) {
        logEvent(context, "Card_Impression", card);
    }

    public static void trackFooterClick(Context context) {
        logEvent(context, "Footer_Click");
    }

    public static void logFavoritesEvent(Context context, String action) {
        logEvent(context, "Favorites_" + action);
    }

    public static void logNotificationShown(Context context, String action) {
        logEvent(context, "Notification_Shown", action);
    }

    public static void logPersonalPromoShown(Context context) {
        logEvent(context, "Personal_Promo_Shown");
    }
}
