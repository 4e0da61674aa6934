package ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen ads between screens. No interstitial network is in this build (ad networks are stand-ins that load
 * nothing), so every request ends in "no fill": the host is told and goes on.
 */
public final class InterstitialAds
{
    public interface Listener
    {
        void onInterstitialFinished();
    }

    private static final InterstitialAds instance = new InterstitialAds();
    private static final List<Listener> listeners = new ArrayList<>();
    private static InterstitialAds current;

    public static boolean isAvailable()
    {
        return instance != null;
    }

    public static InterstitialAds getInstance()
    {
        return instance;
    }

    /** @return the ad on screen, or null */
    public static InterstitialAds getCurrent()
    {
        return current;
    }

    public static void addListener(Listener listener)
    {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public boolean isRedeemRegistered()
    {
        return false;
    }

    public static void show(Context context, short appId, short version, short placement, final AdCallback callback)
    {
        final String name = appId + "-" + version + "-" + placement;
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (callback instanceof AdEventListener)
                    ((AdEventListener) callback).onAdFailedToLoad(name);
                for (Listener listener : new ArrayList<>(listeners))
                    listener.onInterstitialFinished();
            }
        });
    }
}
