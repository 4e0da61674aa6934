package billing;

import android.content.Context;

import analytics3.Analytics;

/** Reports the premium screen's events. */
public final class BillingTracker
{
    public static void trackScreenShown(Context context, String comesFrom)
    {
        Analytics.logEvent(context, "Buy_Screen_" + comesFrom + "_Show");
    }
}
