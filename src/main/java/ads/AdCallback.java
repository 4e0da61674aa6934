package ads;

import android.app.Activity;

/** A screen that can host an interstitial ad. */
public interface AdCallback
{
    Activity getActivity();

    void onRecreateRequested(boolean recreate);
}
