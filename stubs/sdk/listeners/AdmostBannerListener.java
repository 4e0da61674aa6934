package listeners;

import android.view.View;

/** Stand-in for the AdMost SDK's banner listener (the SDK is not on Maven Central). */
public interface AdmostBannerListener
{
    void onReady(String network, int ecpm, View adView);

    void onFail(int errorCode);
}
