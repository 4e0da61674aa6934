/*
 * Base for full-screen ads that send a config's type (video, banner, native or native_install,
 * offerwall) to protected load, display and show hooks, most of them empty. The expected order is
 * load, then display, then show. load stores the listener and config and starts the request,
 * display marks the ad displayed and shows it, and show runs the teardown hook for the type,
 * removes the session key from the matching network, then drops the config and other references.
 * The native types are delegated to an AdAdapter given through withAdapter. Loading configures and
 * loads that adapter, showNative opens its view in a full-screen activity, and show calls the
 * adapter's own show.
 */
package ads;

import adconfig.AdConfig;

import adcore.AdLog;
import adcore.AdNetworkManager;

import adlistener.AdEventListener;
import adlistener.AdLoadListener;
import adlistener.InterstitialListener;

import prinerel.sdk.housead.NativeInterstitialAd;

import adview.NativeAdBinder;
import adview.NativeAdIds;
import adview.NativeAdLayouts;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.ref.WeakReference;

@SuppressWarnings("WeakerAccess")
abstract public class InterstitialAd implements AdProvider {
    public AdConfig adInfo;
    public InterstitialListener listener;
    public WeakReference<Activity> activityRef;
    public Object nativeAd;
    public Object pendingAd;
    public boolean shownFlag;
    public boolean displayed;
    public boolean loaded;
    public boolean paused;
    /**
     * Delegate for the native types. loadNative reports failure if it is missing, and
     * destroyAdapter releases it.
     */
    public AdAdapter adapter;

    public InterstitialAd() {
    }

    @Override
    public AdConfig getAd() {
        return adInfo;
    }

    /**
     * Leaves adInfo, adapter and the flags untouched; show sets adInfo to null itself.
     */
    private void clearState() {
        listener = null;
        activityRef = null;
        nativeAd = null;
        pendingAd = null;
    }

    public final void show() {
        if (adInfo == null) {
            clearState();
            return;
        }
        try {
            if (adInfo.type.equals("video")) {
                onVideo();
            } else if (adInfo.type.equals("banner")) {
                onShowBanner();
            } else if (adInfo.type.equals("native") || adInfo.type.equals("native_install")) {
                destroyAdapter();
            } else if (adInfo.type.equals("offerwall")) {
                onOfferwall();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Session cleanup is best effort: any failure to look up the network or remove the key is
        // ignored, so the state below is still cleared.
        try {
            AdNetworkManager.getInstance().getNetwork(adInfo).removeSession(adInfo.sessionKey);
        } catch (Exception ignored) {
        }
        adInfo = null;
        clearState();
    }

    protected void onShowBanner() {

    }

    /**
     * Calls the adapter's show, which runs its show hook for the config type and clears the
     * adapter's state. It then drops the reference, so a second call does nothing.
     */
    protected final void destroyAdapter() {
        if (adapter != null) {
            adapter.show();
            adapter = null;
        }
    }

    protected void onOfferwall() {

    }

    protected void onVideo() {

    }

    public boolean canShow() {
        return true;
    }

    /**
     * Unlike AdAdapter.load, the follow-up call here runs whenever the config has a unit id,
     * whether or not a hook started a request. A null ad throws inside the try and is logged with
     * an empty id.
     */
    public final void load(AdConfig ad, WeakReference<Activity> weakReference, InterstitialListener interstitialListener) {
        listener = interstitialListener;
        adInfo = ad;
        try {
            if (ad.type.equals("video")) {
                loadVideo();
            } else if (ad.type.equals("banner")) {
                loadBanner();
            } else if (ad.type.equals("native") || ad.type.equals("native_install")) {
                loadNative();
            } else if (ad.type.equals("offerwall")) {
                loadOfferwall();
            }
            if (ad.unitId != null) {
                prinerel.sdk.base.i_2.a().g(1, adInfo);
            }
        } catch (Exception e) {
            AdLog.error("Request could not be started - FS ..! " + (adInfo != null ? adInfo.unitId : ""));
            e.printStackTrace();
        }
    }

    protected void loadBanner() {

    }

    /**
     * With no adapter, the listener gets onFailed at once, so the listener must already be set, as
     * load does, before this runs.
     */
    protected final void loadNative() {
        if (adapter == null) {
            listener.onFailed(this);
            return;
        }
        // Maps each slot of the native view to its id in the full-screen interstitial layout. The
        // adapter keeps this binder as its options.
        NativeAdBinder binder = new NativeAdBinder.Builder(NativeAdLayouts.interstitial)
                .titleId(NativeAdIds.title)
                .textId(NativeAdIds.text)
                .callToActionId(NativeAdIds.callToAction)
                .iconId(NativeAdIds.icon)
                .imageId(NativeAdIds.image)
                .attributionId(NativeAdIds.attribution)
                .backgroundId(NativeAdIds.background)
                .fullScreen(true)
                .privacyIconId(NativeAdIds.privacyIcon)
                .build();
        adapter.setOptions(binder);
        // The activity comes from a shared accessor rather than from the reference passed to load,
        // which is not forwarded here.
        adapter.load(adInfo, new WeakReference<>(prinerel.sdk.base.a_2.i().b()), new AdLoadListener() {

        });
    }

    protected void loadOfferwall() {

    }

    protected void loadVideo() {

    }

    public InterstitialAd withAd(AdConfig ad) {
        adInfo = ad;
        return this;
    }

    public InterstitialAd withAdapter(AdAdapter adAdapter) {
        adapter = adAdapter;
        return this;
    }

    /**
     * Shows the ad on screen.
     */
    public final void display() {
        // Sets displayed only for a known type. An unknown type leaves it false and shows nothing.
        if (adInfo.type.equals("video")) {
            displayed = true;
            showVideo();
        } else if (adInfo.type.equals("banner")) {
            displayed = true;
            showBanner();
        } else if (adInfo.type.equals("native") || adInfo.type.equals("native_install")) {
            displayed = true;
            showNative();
        } else if (adInfo.type.equals("offerwall")) {
            displayed = true;
            showOfferwall();
        }
    }

    protected void showBanner() {

    }

    /**
     * Builds the view from the adapter held in nativeAd with that adapter's options, and binds it
     * through adapter. It then registers a close callback and starts the activity.
     * FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the context used is not an activity.
     */
    public final void showNative() {
        View view = ((AdAdapter) nativeAd).createView(LayoutInflater.from(prinerel.sdk.base.a_2.i().b()), ((AdAdapter) nativeAd).options, new WeakReference<>(prinerel.sdk.base.a_2.i().b()), null);
        adapter.bindView(view, ((AdAdapter) nativeAd).options);
        NativeInterstitialAd.d(view, new AdEventListener() {
            @Override
            public void onEvent(String str) {
                // Any event from the full-screen view reports onClosed, whatever its string. The
                // null check covers a listener already cleared by show.
                if (listener != null) {
                    listener.onClosed(InterstitialAd.this);
                }
            }
        });
        Intent intent = new Intent(prinerel.sdk.base.a_2.i().e(), NativeInterstitialAd.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        prinerel.sdk.base.a_2.i().e().startActivity(intent);
    }

    protected void showOfferwall() {

    }

    protected void showVideo() {

    }
}
