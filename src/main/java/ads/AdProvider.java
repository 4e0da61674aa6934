/*
 * Lets callers read an ad's config through one type; both AdAdapter and InterstitialAd implement
 * it.
 */
package ads;

import adconfig.AdConfig;

public interface AdProvider {
    AdConfig getAd();
}
