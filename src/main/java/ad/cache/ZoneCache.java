/*
 * Keeps cached interstitials per zone, each stored with its zone options and loop count under a
 * key built from the zone ID and a cache counter. cacheAd calls onShow on the ad's adapter before
 * storing it, and takeAd calls onHide before removing and returning the entry, so these calls pair
 * up per key. loadAndShow builds a placement manager for the zone on the current activity, then
 * loads it and shows it.
 */
package ad.cache;

import adcore.AdEventRecorder;
import adcore.AdPlacementManager;
import admodel.CachedInterstitial;
import admodel.ZoneOptions;
import prinerel.sdk.base.a_2;
import ads.AdAdapter;
import android.app.Activity;

import java.util.concurrent.ConcurrentHashMap;

public class ZoneCache {

    private static ZoneCache instance;
    private static final Object lock = new Object();

    public static ZoneCache getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ZoneCache();
                }
            }
        }
        return instance;
    }

    public void cacheAd(String zoneID, CachedInterstitial ad, ZoneOptions options, int zoneCacheCount, int loopCount) {
        AdLogger.log(" Zone Cached : " + zoneID + "_" + zoneCacheCount + " key : " + ad.key);
        ((AdAdapter) ad.getAd()).onShow();
        // Example: zone "home" with counter 2 is stored under "home_2"; a second call with the
        // same pair replaces that entry.
        entries.put(zoneID + "_" + zoneCacheCount, new Object[]{ad, options, loopCount});
    }

    public Object[] takeAd(String zoneID, int zoneCacheCount) {
        String key = zoneID + "_" + zoneCacheCount;
        if (entries.containsKey(key)) {
            Object[] holder = entries.get(key);
            CachedInterstitial adContainer = (CachedInterstitial) holder[0];
            ((AdAdapter) adContainer.getAd()).onHide();

            entries.remove(key);
            return holder;
        } else {
            // Returns null, with no adapter call, when no entry exists for the key.
            return null;
        }
    }

    // "<zoneID>_<zoneCacheCount>" -> {CachedInterstitial, ZoneOptions, loopCount}
    private ConcurrentHashMap<String, Object[]> entries = new ConcurrentHashMap<>();

    public void loadAndShow(String zoneID, AdEventRecorder listener) {
        Activity currentActivity = a_2.i().b();
        if (currentActivity == null) {
            return;
        }

        AdPlacementManager placementManager = new AdPlacementManager(currentActivity, zoneID, 0, null, listener);
        placementManager.load();
        placementManager.show();
    }

    private boolean busy = false;
}
