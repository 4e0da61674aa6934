/*
 * Base for ad adapters that send each call to a protected hook chosen by the config's type string:
 * "banner", "native" or "native_install". The hooks here do nothing, and the create and load hooks
 * return null or false. A caller first uses load to store the config and listener and start the
 * request for that type, then may call createView and show. show clears the config, listener,
 * callback, options and ad data. After that, createView, onShow and onHide do nothing until load
 * or withAd sets a new config. onShow and onHide only route banner and native.
 */
package ads;

import adconfig.AdConfig;

import adcore.AdLog;

import adlistener.AdCallback;
import adlistener.AdLoadListener;

import adview.NativeAdBinder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

@SuppressWarnings("WeakerAccess")
abstract public class AdAdapter implements AdProvider {

    /**
     * Set by load or withAd and read by every type dispatch. While it is null, show only clears
     * state, and createView, onShow and onHide do nothing.
     */
    public AdConfig config;
    public AdLoadListener listener;
    public AdCallback callback;
    public boolean started = false;
    public boolean finished = false;
    public long startTime;
    public boolean paused = false;
    public boolean visible = false;
    public Object adData;
    public Object extra;

    public AdAdapter() {
    }

    /**
     * Drops every reference to the ad, its listeners and view options. Flags such as started,
     * paused or visible keep their values.
     */
    private void clearState() {
        adData = null;
        extra = null;
        config = null;
        listener = null;
        options = null;
        callback = null;
    }

    public void setCallback(AdCallback adCallback) {
        callback = adCallback;
    }

    @Override public AdConfig getAd() {
        return config;
    }

    public void bindView(View view, NativeAdBinder binder) {
    }

    /**
     * Runs the one hook that matches the type and swallows any exception it throws. It then clears
     * state in every case, so a second show without a new config does nothing. An unknown type
     * only clears state.
     */
    public final void show() {
        if (config == null) {
            clearState();
            return;
        }
        try {
            if (config.type.equals("banner")) {
                showBanner();
            } else if (config.type.equals("native")) {
                showNative();
            } else if (config.type.equals("native_install")) {
                showNativeInstall();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        clearState();
    }

    protected void showBanner() {

    }

    protected void showNative() {

    }

    protected void showNativeInstall() {

    }

    /**
     * Returns the hook's view for banner, native or native_install. It returns null when the
     * config is missing, when the type is unknown or when the hook throws. Banner hooks receive
     * only the activity reference, not the inflater or binder.
     */
    public final View createView(LayoutInflater layoutInflater, NativeAdBinder binder, WeakReference<Activity> weakReference, ViewGroup viewGroup) {
        if (config == null) {
            return null;
        }
        try {
            if (config.type.equals("banner")) {
                return createBannerView(weakReference);
            } else if (config.type.equals("native")) {
                return createNativeView(layoutInflater, binder, weakReference, viewGroup);
            } else if (config.type.equals("native_install")) {
                return createNativeInstallView(layoutInflater, binder, weakReference, viewGroup);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected View createBannerView(WeakReference<Activity> weakReference) {
        return null;
    }

    protected View createNativeView(LayoutInflater layoutInflater, NativeAdBinder binder, WeakReference<Activity> weakReference, ViewGroup viewGroup) {
        return null;
    }

    protected View createNativeInstallView(LayoutInflater layoutInflater, NativeAdBinder binder, WeakReference<Activity> weakReference, ViewGroup viewGroup) {
        return null;
    }

    public boolean canShow(Activity activity) {
        return true;
    }

    public boolean isReady() {
        return true;
    }

    /**
     * Stores the listener and config before dispatching so the load hooks can read them from the
     * fields. A null ad throws at ad.type inside the try, so the error is logged rather than
     * thrown, and the message then carries an empty id because config is also null.
     */
    public final void load(AdConfig ad, WeakReference<Activity> weakReference, AdLoadListener loadListener) {
        listener = loadListener;
        config = ad;
        boolean result = false;
        try {
            if (ad.type.equals("banner")) {
                result = loadBanner(weakReference);
            } else if (config.type.equals("native")) {
                result = loadNative(weakReference);
            } else if (config.type.equals("native_install")) {
                result = loadNativeInstall(weakReference);
            }
        } catch (Exception e) {
            AdLog.error("Request could not be started ..! " + (config != null ? config.unitId : ""));
            e.printStackTrace();
        }
        // The follow-up call with the config runs only when a hook returned true. An exception
        // leaves result false, so it is skipped.
        if (result) {
            prinerel.sdk.base.i_2.a().g(1, ad);
        }
    }

    protected boolean loadBanner(WeakReference<Activity> weakReference) {
        return false;
    }

    protected boolean loadNative(WeakReference<Activity> weakReference) {
        return false;
    }

    protected boolean loadNativeInstall(WeakReference<Activity> weakReference) {
        return false;
    }

    /**
     * native_install has no show or hide hook here, so for that type this method and onHide do
     * nothing.
     */
    public final void onShow() {
        if (config != null && config.type.equals("banner")) {
            onShowBanner();
        } else if (config != null && config.type.equals("native")) {
            onShowNative();
        }
    }

    protected void onShowBanner() {

    }

    protected void onShowNative() {

    }

    public void onViewAttached(View view, NativeAdBinder binder) {
    }

    public final void onHide() {
        if (config != null && config.type.equals("banner")) {
            onHideBanner();
        } else if (config != null && config.type.equals("native")) {
            onHideNative();
        }
    }

    protected void onHideBanner() {

    }

    protected void onHideNative() {

    }

    /**
     * Sets the config without a listener or load request, so show or createView can run on this
     * adapter. Returns this for chaining.
     */
    public AdAdapter withAd(AdConfig ad) {
        config = ad;
        return this;
    }

    /**
     * View binder that InterstitialAd.loadNative sets before load. It is cleared by show like the
     * other references.
     */
    public NativeAdBinder options;

    public void setOptions(NativeAdBinder binder) {
        options = binder;
    }
}
