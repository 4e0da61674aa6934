package flags;

import android.content.Context;

import app.jalvirex.BaseAppActivity;

/** What the user's licence switches on or off. */
public final class FeatureFlags
{
    /** @return true for free users: premium users see no ads */
    public static boolean areAdsEnabled(Context context)
    {
        return !BaseAppActivity.isFeatureEnabled();
    }
}
