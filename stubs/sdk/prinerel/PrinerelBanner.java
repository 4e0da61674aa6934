package prinerel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import listeners.AdmostBannerListener;

/**
 * Stand-in for the AdMost SDK's banner (the SDK is not on Maven Central): it reaches no ad server,
 * loads nothing and tells its listener "no fill", as the SDK does when no network has an ad.
 */
public class PrinerelBanner
{
    public static final int AD_ERROR_NO_FILL = 400;

    private final View view;
    private AdmostBannerListener listener;

    public PrinerelBanner(Activity activity, String zoneId, int layoutType, AdmostBannerListener listener, String tag)
    {
        this.view = new FrameLayout(activity);
        this.listener = listener;
    }

    public void load()
    {
        final AdmostBannerListener target = listener;
        if (target != null)
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    target.onFail(AD_ERROR_NO_FILL);
                }
            });
    }

    public View getView()
    {
        return view;
    }

    public void setListener(AdmostBannerListener listener)
    {
        this.listener = listener;
    }

    public void resume()
    {
    }

    public void pause()
    {
    }

    public void destroy()
    {
        listener = null;
    }
}
