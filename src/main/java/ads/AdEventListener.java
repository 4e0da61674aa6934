package ads;

/** Told when an interstitial ad was asked for and none came. */
public interface AdEventListener
{
    void onAdFailedToLoad(String placement);
}
