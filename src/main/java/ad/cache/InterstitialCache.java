/*
 * Holds interstitial ads that are ready to show, keyed by their ad info key, each with an absolute
 * expiry time, in a lazily created singleton. cacheInterstitial checks the ad, notifies the event
 * router, marks the ad's state as cached and stores it. takeInterstitial removes the entry on
 * every lookup and returns it only while it is still unexpired.
 */
package ad.cache;

import adcore.AdEventRouter;
import admodel.AdResponse;
import admodel.CachedInterstitial;
import ads.InterstitialAd;

import java.util.concurrent.ConcurrentHashMap;

public class InterstitialCache {

    private static InterstitialCache instance;
    private static final Object lock = new Object();

    public static InterstitialCache getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new InterstitialCache();
                }
            }
        }
        return instance;
    }

    public boolean cacheInterstitial(String eventListenerID, long expireTime, InterstitialAd interstitialAd) {
        // Rejects ads with no info, with a zero or negative cache duration, or that cannot
        // currently be shown; nothing is notified or stored then.
        if (interstitialAd == null || interstitialAd.adInfo == null || interstitialAd.adInfo.cacheDurationMinutes <= 0 || !interstitialAd.canShow()) {
            return false;
        }

        String oldListenerID = eventListenerID;

        AdEventRouter.getInstance().notifyCached(oldListenerID);
        interstitialAd.adInfo.state.cached = true;

        if (interstitialAd.adInfo != null) {
            AdLogger.log(AdEventRouter.class.getSimpleName() + " : Interstitial CACHED : " + interstitialAd.adInfo.toString() + " oldEventListener : " + oldListenerID);
        }

        // A positive expireTime is used as the absolute deadline; otherwise the deadline comes
        // from the ad's own cache duration.
        cache.put(interstitialAd.adInfo.key, new CachedInterstitial(interstitialAd.adInfo, oldListenerID, expireTime > 0 ? expireTime : computeExpiry(interstitialAd.adInfo), interstitialAd));
        return true;
    }

    // Falls back to 30 minutes when the response gives no cache duration.
    public long computeExpiry(AdResponse response) {
        // Example: 15 minutes gives now + 15 * 1000 * 60 = now + 900000 ms.
        return System.currentTimeMillis() + (response != null && response.cacheDurationMinutes > 0 ? response.cacheDurationMinutes : 30) * 1000 * 60;
    }

    public CachedInterstitial takeInterstitial(String adKey) {
        CachedInterstitial ci = cache.get(adKey);
        // The entry is removed even when it has expired, so a stale ad is dropped on its first
        // lookup.
        cache.remove(adKey);
        return (ci != null && ci.expiresAt > System.currentTimeMillis() ? ci : null);
    }

    private ConcurrentHashMap<String, CachedInterstitial> cache = new ConcurrentHashMap<>();

}
