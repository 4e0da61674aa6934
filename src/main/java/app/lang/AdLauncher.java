/*
 * Shows an interstitial ad once the selected dictionary is ready, downloading that dictionary
 * first when it is not. showInterstitialWhenReady does nothing while an interstitial is current.
 * Otherwise it shows the ad right away or from the download's completion callback, and
 * launchInterstitial registers the optional listener before requesting the ad.
 */
package app.lang;

import android.content.Context;

import app.dictionary.DictionaryDescriptor;
import dictionary2.DictionaryManager;
import ads.AdCallback;
import ads.InterstitialAds;

public class AdLauncher {
	private static void launchInterstitial(Context context, InterstitialAds.Listener listener,
	                                       AdCallback callback, int appId, int version) {

		if (listener != null) InterstitialAds.addListener(listener);
		InterstitialAds.show(context, (short) appId,
				(short) version, (short) 7, callback);
	}

	public static void showInterstitialWhenReady(final Context context, final InterstitialAds.Listener listener, final AdCallback callback,
	                                             final int appId, final int version) {

		DictionaryManager manager = DictionaryManager.getInstance(context);
		final DictionaryDescriptor descriptor = manager.getSelectedPair()
				.getDescriptor(manager.getSelectedCode());

		if (InterstitialAds.getCurrent() != null) return;

		if (!manager.isReady()) {

			manager.download(context, descriptor, new Runnable() {

				@Override
				public void run() {

					// Readiness is checked again after the download, so a download that leaves the
					// manager not ready shows no ad.
					if (manager.isReady()) {

						launchInterstitial(context, listener, callback, appId, version);
					}
				}
			});

		} else {

			launchInterstitial(context, listener, callback, appId, version);
		}
	}
}
