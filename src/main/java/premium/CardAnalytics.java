package premium;

import android.content.Context;

import analytics3.Analytics;

/** Reports the premium cards of the recent list. */
public final class CardAnalytics
{
    public static void logCardShown(Context context, String card)
    {
        Analytics.logEvent(context, "Premium_Card_" + card + "_Show");
    }

    public static void logPremiumCardClicked(Context context)
    {
        Analytics.logEvent(context, "Premium_Card_Click");
    }
}
