/*
 * Displays one ad at a time in a FrameLayout by walking a dash-separated waterfall of ad networks,
 * moving on to the next network whenever a request fails. resume stores the list and calls loadAd,
 * which uses nextType and resolveAdType to pick the next entry whose network is usable, then hands
 * off to a per-network loader that issues the request; the banner loaders also show a placeholder
 * image while it runs. Each request gets a listener that captures its timestamp: on success it
 * hides the other children and shows its ad, and on failure it calls loadAd with its own type so
 * the walk continues. Callbacks act only while the state is Resumed and their timestamp still
 * equals the shared lastRequestTime. Once the last configured type is reached, a Handler re-runs
 * the walk after 30 seconds, and per-network timestamps keep requests to the same network more
 * than 1.5 seconds apart.
 */
package com.fenlerel.libs.msbase.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.nativead.NativeAdView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import prinerel.PrinerelBanner;

import app.device.ConnectivityUtil;
import app.device.DimenUtils;

import listeners.AdmostBannerListener;

import resources.Colors;
import resources.Drawables;
import resources.Ids;
import resources.Layouts;
import resources.Strings;
import resources.Styleables;

import java.util.ArrayList;
import java.util.List;

import view.ViewCallback;

/**
 * Children are stacked in a single FrameLayout, and each loader first hides the other children
 * through hideAllAds or resetViews before showing its own. The refresh Handler is bound to the
 * Looper of the thread that constructs the view.
 */
public class SmartAdBanner extends FrameLayout implements OnClickListener {
    /**
     * Delay before the waterfall restarts from its first entry after the last configured type has
     * been reached; 30000 ms is 30 seconds.
     */
    private static final long REFRESH_INTERVAL = 30000L;
    /**
     * Minimum gap between two requests to the same network: isRequestAllowed permits a new one
     * only when more than 1500 ms have passed since that network's last request.
     */
    private static final long AD_REQUEST_INTERVAL = 1500L;
    /**
     * Network whose ad was last shown; set by the success callbacks and reset to none when the
     * AdMob or Prinerel banner is destroyed while it was the shown one.
     */
    private AdType lastLoadedType;
    /**
     * Time of the newest request to any network, written by every per-network setter. Listeners
     * compare their captured time with it, so only callbacks of the most recent request may change
     * the display.
     */
    private long lastRequestTime;
    /**
     * Per-network request times in milliseconds; -1 means no request has been made yet, which
     * always allows the next request.
     */
    private long lastRequestTimeAdMob;
    private long lastRequestTimeAdMobNative;
    private long lastRequestTimePrinerel;
    private long lastRequestTimeFacebook;
    private long lastRequestTimeFacebookNative;

    /**
     * Waterfall order as AdType names, for example admob, facebook_n, prinerel; null when no list
     * was given.
     */
    private String[] adTypes;
    /**
     * Unit ids come from XML attributes or the public setters; a null or empty id marks that
     * network as unconfigured, so resolveAdType skips it.
     */
    private String adUnitIdAdMob;
    private String adUnitIdAdMobNative;
    private String adUnitIdPrinerel;
    private String adUnitIdFacebook;
    private String adUnitIdFacebookNative;

    private ImageView placeholderImage;
    private com.google.android.gms.ads.AdView admobBanner;
    private PrinerelBanner prinerelBanner;
    private AdView facebookBanner;
    private View facebookNativeView;
    /**
     * Native template inflated once in createViews; loadAdMobNative makes it visible when a new
     * request is throttled.
     */
    private FrameLayout admobNativeContainer;
    /**
     * View delivered by the Prinerel SDK in onReady; stays null until the first Prinerel ad is
     * ready.
     */
    private View prinerelView;
    /**
     * Google native ad view inflated for each loaded AdMob native ad and replaced by the next one.
     */
    private NativeAdView nativeAdView;

    private PrinerelListener prinerelListener;
    private AdMobNativeListener admobNativeListener;

    /**
     * True only while the AdMob banner holds an ad from an active request, so a throttled
     * loadAdMobBanner can show it again instead of the placeholder.
     */
    private boolean admobLoaded;
    private boolean facebookLoaded;
    /**
     * Lifecycle state; only Resumed lets listeners and RefreshTask act.
     */
    private State state;
    private ViewCallback listener;
    /**
     * One runnable is reused for every refresh, so cancelRefresh can remove a pending post of it.
     */
    private RefreshTask refreshRunnable;

    private NativeAd facebookNativeAd;

    private Handler handler;

    /**
     * Unit ids must be read before createViews, because createAdMobBanner and createFacebookBanner
     * build a view only when an id is set. No ad is requested here; loading begins with resume.
     */
    public SmartAdBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setState(State.NotInit);
        setLastLoadedType(AdType.none);
        setLastRequestTimeAdMob(-1);
        setLastRequestTimeAdMobNative(-1);
        setLastRequestTimePrinerel(-1);
        setLastRequestTimeFacebook(-1);
        setLastRequestTimeFacebookNative(-1);
        readAttributes(context, attrs);

        createViews(context);

        // Everything starts hidden, including the placeholder, and hideAllAds also pauses the
        // AdMob banner.
        hideAllAds();
        setState(State.Initialized);

        admobLoaded = false;
        facebookLoaded = false;

        // new Handler() uses the Looper of the constructing thread, so RefreshTask later runs on
        // that thread.
        handler = new Handler();
        refreshRunnable = new RefreshTask();
    }

    /**
     * Inflated with a null parent, so the layout root's own XML layout parameters are dropped and
     * addView gives it default FrameLayout ones.
     */
    private NativeAdView createNativeAdView(Context context) {
        return (NativeAdView) LayoutInflater.from(context).inflate(Layouts.facebook_native_ad_unit_google, null);
    }

    /**
     * Shows the Facebook native layout after a Facebook native ad has been bound to it; the Google
     * NativeAdView is not touched here.
     */
    private void showNativeAdView() {
        if(facebookNativeView != null) {
            facebookNativeView.setVisibility(VISIBLE);
            requestLayout();
        }
    }

    /**
     * Destroys any existing AdMob banner first, then returns a new centred BANNER-size view, or
     * null when no AdMob unit id is set; createViews adds only a non-null result.
     */
    private com.google.android.gms.ads.AdView createAdMobBanner(Context context) {
        if (admobBanner != null) {
            destroyAdMobBanner();
        }

        com.google.android.gms.ads.AdView bannerView = null;

        if(getAdUnitIdAdMob() != null) {
            bannerView = new com.google.android.gms.ads.AdView(context);
            LayoutParams layoutParams = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            bannerView.setLayoutParams(layoutParams);
            bannerView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            bannerView.setBackgroundResource(Colors.placeholder_banner);
            bannerView.setAdUnitId(getAdUnitIdAdMob());
        }

        return bannerView;
    }

    private void showPlaceholder() {
        if(placeholderImage != null) {
            placeholderImage.setVisibility(View.VISIBLE);
            requestLayout();
        }
    }

    /**
     * Builds a fresh listener that captures the Prinerel request time. loadPrinerelBanner sets
     * that time before calling here, so the captured value equals lastRequestTime and the listener
     * starts out active. The context is cast to Activity, so the widget must be created with an
     * Activity context or this throws ClassCastException.
     */
    private PrinerelBanner createPrinerelBanner() {
        prinerelListener = new PrinerelListener(getContext(), getLastRequestTimePrinerel());
        return new PrinerelBanner((Activity) getContext(), getAdUnitIdPrinerel(), 0, prinerelListener, null);
    }

    private AdView createFacebookBanner(Context context) {
        AdView bannerView = null;

        if(getAdUnitIdFacebook() != null) {
            try {
                // Tablets get BANNER_HEIGHT_90, other devices BANNER_HEIGHT_50. Any exception
                // while building the view leaves the result null, and createViews then adds no
                // Facebook banner.
                AdSize adSize = DimenUtils.isTablet(context) ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50;
                bannerView = new AdView(context, getAdUnitIdFacebook(), adSize);
            } catch (Exception ignore) {
            }
        }

        return bannerView;
    }

    private View inflateFacebookNativeView(Context context) {
        // Inflated against this parent without attaching, so the XML layout parameters are kept
        // and createViews adds the view explicitly.
        return LayoutInflater.from(context).inflate(Layouts.facebook_native_ad_unit, this, false);
    }

    /**
     * The placeholder is the only child given a click listener; onClick forwards its clicks to the
     * ViewCallback.
     */
    private ImageView createPlaceholderImage(Context context) {
        ImageView placeholderImage = new ImageView(context);
        placeholderImage.setImageResource(Drawables.placeholder_logo);
        placeholderImage.setBackgroundResource(Colors.placeholder_banner);
        placeholderImage.setOnClickListener(this);
        return placeholderImage;
    }

    /**
     * lastLoadedType is cleared only when AdMob was the shown network, so destroying an unused
     * banner leaves another network's record intact.
     */
    private void destroyAdMobBanner() {
        if (admobBanner != null) {
            admobBanner.destroy();
            if (getLastLoadedType() == AdType.admob) {
                setLastLoadedType(AdType.none);
            }
        }
    }

    private void destroyPrinerelBanner() {
        if (prinerelBanner != null) {
            prinerelBanner.setListener(null);
            prinerelBanner.destroy();
            if (getLastLoadedType() == AdType.prinerel) {
                setLastLoadedType(AdType.none);
            }
        }
    }

    /**
     * Returns the entry after currentAdType in adTypes. A type not in the list, none included,
     * gives index -1 and so the first entry; the last entry gives none; a null list or a null type
     * returns currentAdType unchanged. Example with admob-facebook: none gives admob, admob gives
     * facebook, and facebook gives none.
     */
    private AdType nextType(AdType currentAdType) {
        AdType result = currentAdType;
        if (adTypes != null && currentAdType != null) {
            int currentIndex = -1;
            for (int i = 0; i < adTypes.length; i++) {
                if (currentAdType.name().equals(adTypes[i])) {
                    currentIndex = i;
                    break;
                }
            }

            // An unknown name at the next position makes valueOf throw; the catch then leaves
            // result equal to currentAdType.
            if (currentIndex < adTypes.length - 1) {
                try {
                    result = AdType.valueOf(adTypes[currentIndex + 1]);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } else {
                result = AdType.none;
            }
        }
        return result;
    }

    /**
     * Calls nextType repeatedly and stops at the first usable type: huawei always counts, ms never
     * does, and the rest need a non-empty unit id. Because nextType maps none back to the first
     * entry, the walk can wrap around the list. Example: with ms-admob and no AdMob id, starting
     * from none, the steps are ms, admob, none, ms, admob, none, so none is returned.
     */
    private AdType resolveAdType(AdType currentAdType) {
        AdType result = currentAdType;
        boolean resultFound = false;
        // Walk the configured ad types, at most six steps, until a configured one is found
        for (int i = 0; i < 6; i++) {
            result = nextType(result);
            switch (result) {
                case ms:
                    resultFound = false;
                    break;
                case huawei:
                    resultFound = true;
                    break;
                case prinerel:
                    resultFound = isPrinerelConfigured();
                    break;
                case admob:
                    resultFound = isAdMobConfigured();
                    break;
                case admob_n:
                    resultFound = isAdMobNativeConfigured();
                    break;
                case facebook:
                    resultFound = isFacebookConfigured();
                    break;
                case facebook_n:
                    resultFound = isFacebookNativeConfigured();
                    break;
                case none:
                default:
                    resultFound = false;
                    break;
            }

            if (resultFound) {
                break;
            }
        }

        return resultFound ? result : AdType.none;
    }

    /**
     * Each of these checks treats a null id and an empty id alike through TextUtils.isEmpty.
     */
    private boolean isAdMobConfigured() {
        return !TextUtils.isEmpty(getAdUnitIdAdMob());
    }

    private boolean isAdMobNativeConfigured() {
        return !TextUtils.isEmpty(getAdUnitIdAdMobNative());
    }

    private boolean isPrinerelConfigured() {
        return !TextUtils.isEmpty(getAdUnitIdPrinerel());
    }

    private boolean isFacebookConfigured() {
        return !TextUtils.isEmpty(getAdUnitIdFacebook());
    }

    private boolean isFacebookNativeConfigured() {
        return !TextUtils.isEmpty(getAdUnitIdFacebookNative());
    }

    /**
     * Hiding also pauses the AdMob banner; showAdMobBanner resumes it.
     */
    private void hideAdMobBanner() {
        if(admobBanner != null) {
            admobBanner.setVisibility(GONE);
            admobBanner.pause();
            requestLayout();
        }
    }

    private void hideAdMobNativeView() {
        if(admobNativeContainer != null) {
            admobNativeContainer.setVisibility(GONE);
            requestLayout();
        }
    }

    /**
     * The Prinerel banner is paused only when destroy is true. resetViews(false), as used by
     * loadPrinerelBanner and onReady, hides its view but leaves the banner running.
     */
    private void hidePrinerelView(boolean destroy) {
        if (prinerelBanner != null) {
            if (destroy) {
                prinerelBanner.pause();
            }
        }
        if(prinerelView != null) {
            prinerelView.setVisibility(GONE);
        }

        requestLayout();
    }

    /**
     * The placeholder is hidden too, so callers that want it visible call showPlaceholder
     * afterwards.
     */
    private void hideAllAds() {
        resetViews(true);
    }

    private void resetViews(boolean destroy) {
        hidePlaceholder();
        hideAdMobBanner();
        hideAdMobNativeView();
        hidePrinerelView(destroy);
        hideFacebookBanner();
        hideFacebookNativeView();
    }

    private void hideFacebookBanner() {
        if(facebookBanner != null) {
            facebookBanner.setVisibility(GONE);
            requestLayout();
        }
    }

    private void hideFacebookNativeView() {
        if(facebookNativeView != null) {
            facebookNativeView.setVisibility(GONE);
            requestLayout();
        }
    }

    private void hidePlaceholder() {
        if (placeholderImage != null) {
            placeholderImage.setVisibility(GONE);
        }
    }

    /**
     * Splits on '-', so admob-facebook_n gives admob and facebook_n, which are later matched
     * case-sensitively against AdType names. Null or empty input gives null, and nextType then
     * returns its argument unchanged.
     */
    private String[] splitAdTypes(String adTypesString) {
        if (!TextUtils.isEmpty(adTypesString)) {
            return adTypesString.split("-");
        }
        return null;
    }

    /**
     * Fills the inflated Facebook native layout and does nothing when either the layout or the
     * loaded ad is missing. The ad's previous registration is dropped with unregisterView before
     * the new one is made, and the ad choices container is emptied.
     */
    private void bindFacebookNativeAd(Context context) {
        if(facebookNativeView != null) {
            MediaView nativeAdMedia = (MediaView) facebookNativeView.findViewById(Ids.native_ad_media);
            Button nativeAdCallToAction = (Button) facebookNativeView.findViewById(Ids.native_ad_call_to_action);
            TextView nativeAdTitle = (TextView) facebookNativeView.findViewById(Ids.native_ad_title);
            TextView nativeAdBody = (TextView) facebookNativeView.findViewById(Ids.native_ad_body);
            LinearLayout adChoicesContainer = (LinearLayout) facebookNativeView.findViewById(Ids.ad_choices_container);

            if(facebookNativeAd != null) {
                facebookNativeAd.unregisterView();
                nativeAdCallToAction.setText(facebookNativeAd.getAdCallToAction());

                String advertiserName = facebookNativeAd.getAdvertiserName();
                if(!TextUtils.isEmpty(advertiserName)) {
                    // Long advertiser names get more room: a 25-character name gives the title 2
                    // lines and the body 1, while a 12-character name gives the title 1 and the
                    // body 2. An empty name leaves the title text as it was.
                    if(advertiserName.length() > 20) {
                        nativeAdTitle.setMaxLines(2);
                        nativeAdBody.setMaxLines(1);
                    } else {
                        nativeAdTitle.setMaxLines(1);
                        nativeAdBody.setMaxLines(2);
                    }
                    nativeAdTitle.setText(advertiserName);
                }
                nativeAdBody.setText(facebookNativeAd.getAdBodyText());

                adChoicesContainer.removeAllViews();

                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdCallToAction);
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdBody);
                // Register the call-to-action, title and body to listen for clicks.
                facebookNativeAd.registerViewForInteraction(facebookNativeView, nativeAdMedia, clickableViews);
            }
        }
    }

    /**
     * Copies the native ad's assets into the inflated Google layout, then registers the ad and
     * each asset view with the NativeAdView.
     */
    private void bindAdMobNativeAd(Context context, com.google.android.gms.ads.nativead.NativeAd nativeAd, NativeAdView adView) {
        com.google.android.gms.ads.nativead.MediaView mediaView = (com.google.android.gms.ads.nativead.MediaView) adView.findViewById(Ids.nativeMediaId);

        // Locate the views that will hold the native ad's assets and populate them.
        TextView headlineView = (TextView) adView.findViewById(Ids.headlineId);
        Button callToActionButton = (Button) adView.findViewById(Ids.nativeButtonId);
        TextView bodyView = (TextView) adView.findViewById(Ids.nativeBodyId);
        TextView priceView = (TextView) adView.findViewById(Ids.priceId);
        RatingBar ratingBar = (RatingBar) adView.findViewById(Ids.ratingBarId);

        bodyView.setText(nativeAd.getBody());
        headlineView.setText(nativeAd.getHeadline());
        callToActionButton.setText(nativeAd.getCallToAction());

        // A null price leaves the price view as it was, while an empty one shows the ad label in
        // upper case instead.
        CharSequence price = nativeAd.getPrice();
        if (price != null) {
            if (price.length() > 0) {
                priceView.setText(price);
            } else {
                priceView.setText(context.getString(Strings.ad_label).toUpperCase());
            }
        }

        // Rating and body share space: with a rating the bar is shown and the body becomes
        // INVISIBLE, keeping its layout slot; without one the reverse holds. The Double is
        // converted through its string form, so 4.5 becomes 4.5f.
        Double rating = nativeAd.getStarRating();
        if (rating != null) {
            ratingBar.setRating(Float.valueOf(rating.toString()));
            ratingBar.setVisibility(VISIBLE);
            bodyView.setVisibility(INVISIBLE);
        } else {
            ratingBar.setVisibility(INVISIBLE);
            bodyView.setVisibility(VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
        adView.setHeadlineView(headlineView);
        adView.setCallToActionView(callToActionButton);
        adView.setPriceView(priceView);
        adView.setStarRatingView(ratingBar);
        // The body view is registered as the advertiser view.
        adView.setAdvertiserView(bodyView);
    }

    /**
     * Attributes that are absent give null ids. The TypedArray is recycled in finally, even if
     * reading throws.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, Styleables.MsAdAttrs, 0, 0);
        try {
            String adUnitIdAdMob = typedArray.getString(Styleables.MsAdAttrs_ad_unit_id_admob);
            String adUnitIdAdMobNative = typedArray.getString(Styleables.MsAdAttrs_ad_unit_id_admob_native);
            String adUnitIdPrinerel = typedArray.getString(Styleables.MsAdAttrs_ad_unit_id_prinerel);
            String adUnitIdFacebook = typedArray.getString(Styleables.MsAdAttrs_ad_unit_id_facebook);
            String adUnitIdFacebookNative = typedArray.getString(Styleables.MsAdAttrs_ad_unit_id_facebook_native);

            setAdUnitIdAdMob(adUnitIdAdMob);
            setAdUnitIdAdMobNative(adUnitIdAdMobNative);
            setAdUnitIdPrinerel(adUnitIdPrinerel);
            setAdUnitIdFacebook(adUnitIdFacebook);
            setAdUnitIdFacebookNative(adUnitIdFacebookNative);

        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Returns the AdType of the final list entry, or null for a null or empty list or an unknown
     * name; loadAd compares against it to tell when the waterfall is exhausted.
     */
    private AdType getLastAdFromConfig() {
        AdType result = null;
        if (adTypes != null && adTypes.length > 0) {
            try {
                result = AdType.valueOf(adTypes[adTypes.length - 1]);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private AdType getLastLoadedType() {
        return lastLoadedType;
    }

    private long getLastRequestTime() {
        return lastRequestTime;
    }

    private long getLastRequestTimeAdMob() {
        return lastRequestTimeAdMob;
    }

    private long getLastRequestTimeAdMobNative() {
        return lastRequestTimeAdMobNative;
    }

    private long getLastRequestTimePrinerel() {
        return lastRequestTimePrinerel;
    }

    private long getLastRequestTimeFacebook() {
        return lastRequestTimeFacebook;
    }

    private long getLastRequestTimeFacebookNative() {
        return lastRequestTimeFacebookNative;
    }

    /**
     * resume calls this, so a newly resumed banner starts with no pending refresh.
     */
    private void cancelRefresh() {
        handler.removeCallbacks(refreshRunnable);
    }

    private void scheduleRefresh() {
        handler.postDelayed(refreshRunnable, REFRESH_INTERVAL);
    }

    /**
     * Advances the waterfall from currentAdType. Reaching the last configured type only schedules
     * a refresh, which restarts from none after 30 seconds. Otherwise, with a connection, the next
     * usable type is loaded and the switch returns. Without a connection all ads are hidden and
     * only the placeholder is shown, and no refresh is scheduled.
     */
    private void loadAd(Context context, AdType currentAdType) {
        // The widget itself becomes visible even when it ends up showing only the placeholder.
        setVisibility(VISIBLE);
        if (currentAdType == getLastAdFromConfig()) {
            scheduleRefresh();
        } else {
            if (ConnectivityUtil.isConnected(context)) {
                AdType adType = resolveAdType(currentAdType);

                switch (adType) {
                    // No usable type: stopAds leaves the state at Stopped, so RefreshTask and
                    // every pending callback stay inactive until resume.
                    case none:
                        pause();
                        stopAds();
                        return;
                    case prinerel:
                        loadPrinerelBanner();
                        return;
                    case admob:
                        loadAdMobBanner(context);
                        return;
                    case admob_n:
                        loadAdMobNative(context);
                        return;
                    case facebook:
                        loadFacebookBanner(context);
                        return;
                    case facebook_n:
                        loadFacebookNative(context);
                        return;
                    // No ad is loaded for huawei here; loadHuaweiAd notifies the listener and
                    // moves on to the entry after huawei.
                    case huawei:
                        loadHuaweiAd(context);
                        return;
                    case ms:
                        break;
                }
            } else {
                hideAllAds();
            }

            showPlaceholder();
        }
    }

    /**
     * The placeholder is shown while a request is in flight, and AdMobBannerListener.onAdLoaded
     * later hides it and shows the banner. A throttled call shows a banner that is still loaded;
     * otherwise the placeholder stays.
     */
    private void loadAdMobBanner(Context context) {
        hideAllAds();

        if(isRequestAllowedAdMob()) {
            // The time is stored before the listener is built, so the listener captures the same
            // value as lastRequestTime.
            setLastRequestTimeAdMob(System.currentTimeMillis());
            admobBanner.setAdListener(new AdMobBannerListener(context, getLastRequestTimeAdMob()));
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            admobBanner.loadAd(adRequestBuilder.build());
        } else if(admobLoaded) {
            showAdMobBanner();
            return;
        }

        showPlaceholder();
    }

    private void loadPrinerelBanner() {
        // resetViews(false) keeps the current Prinerel banner running while its view is hidden.
        resetViews(false);

        if (isRequestAllowedPrinerel()) {
            setLastRequestTimePrinerel(System.currentTimeMillis());
            // Each allowed request builds a new PrinerelBanner together with a new listener.
            prinerelBanner = createPrinerelBanner();
            prinerelBanner.load();
        } else if (prinerelView != null) {
            showPrinerelBanner();
            return;
        }
        showPlaceholder();
    }

    private void loadFacebookBanner(Context context) {
        hideAllAds();

        // As in the AdMob path, a throttled call shows a banner that is still loaded; otherwise
        // the placeholder stays.
        if(isRequestAllowedFacebook()) {
            setLastRequestTimeFacebook(System.currentTimeMillis());
            facebookBanner.loadAd(facebookBanner.buildLoadAdConfig()
                    .withAdListener(new FacebookBannerListener(context, getLastRequestTimeFacebook()))
                    .build());
        } else if(facebookLoaded) {
            facebookBanner.setVisibility(VISIBLE);
            return;
        }

        showPlaceholder();
    }

    private void loadFacebookNative(Context context) {
        hideAllAds();

        // Unlike the banner loaders, this shows no placeholder: nothing is visible while the
        // request runs, and a throttled call shows the native layout with whatever was last bound
        // to it.
        if (isRequestAllowedFacebookNative()) {
            // The old ad is unregistered from the layout before it is replaced.
            if (facebookNativeAd != null) {
                facebookNativeAd.unregisterView();
            }
            setLastRequestTimeFacebookNative(System.currentTimeMillis());
            facebookNativeAd = new NativeAd(context, getAdUnitIdFacebookNative());
            facebookNativeAd.loadAd(facebookNativeAd.buildLoadAdConfig()
                    .withAdListener(new FacebookNativeListener(context, getLastRequestTimeFacebookNative()))
                    .build());
        } else {
            facebookNativeView.setVisibility(VISIBLE);
        }
    }

    /**
     * Notifies the listener through onStart and continues the waterfall with the entry after
     * huawei.
     */
    private void loadHuaweiAd(Context context) {
        if (listener != null) {
            listener.onStart();
        }
        loadAd(context, AdType.huawei);
    }

    private void loadAdMobNative(Context context) {
        hideAllAds();

        if(isRequestAllowedAdMobNative()) {
            setLastRequestTimeAdMobNative(System.currentTimeMillis());
            AdLoader.Builder builder = new AdLoader.Builder(context, getAdUnitIdAdMobNative());
            if (admobNativeListener != null) {
                admobNativeListener.destroy();
            }
            // The same listener object receives both the loaded native ad through forNativeAd and
            // load failures through withAdListener.
            admobNativeListener = new AdMobNativeListener(context, getLastRequestTimeAdMobNative());

            builder.forNativeAd(admobNativeListener);

            // Create video options for the native ad.
            VideoOptions adOptions = new VideoOptions.Builder().setStartMuted(true)
                    .build();

            // Assign native ad options to the native ad builder.
            NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(adOptions)
                    .setMediaAspectRatio(1)
                    .build();
            builder.withNativeAdOptions(nativeAdOptions);
            AdLoader adLoader = builder.withAdListener(admobNativeListener).build();
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            adLoader.loadAd(adRequestBuilder.build());
        } else {
            // A throttled call shows the template container inflated in createViews.
            admobNativeContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * A value of -1 means no request yet and always allows one. Otherwise the gap must exceed 1500
     * ms: a last request at 10000 allows a new one at 11501 but not at 11500.
     */
    private boolean isRequestAllowed(long lastRequestTime) {
        boolean allowRequest = true;

        boolean firstRequest = lastRequestTime == -1L;
        long timeElapsedSinceLastLoad = System.currentTimeMillis() - lastRequestTime;

        allowRequest = firstRequest || timeElapsedSinceLastLoad > AD_REQUEST_INTERVAL;

        return allowRequest;
    }

    private boolean isRequestAllowedAdMob() {
        return isRequestAllowed(getLastRequestTimeAdMob());
    }

    private void setLastLoadedType(AdType lastLoadedType) {
        this.lastLoadedType = lastLoadedType;
    }

    /**
     * Each per-network setter also overwrites the shared lastRequestTime, so starting any request
     * makes the callbacks of every earlier request inactive.
     */
    private void setLastRequestTimeAdMob(long lastRequestTimeAdMob) {
        this.lastRequestTimeAdMob = lastRequestTimeAdMob;
        this.lastRequestTime = lastRequestTimeAdMob;
    }

    private void setLastRequestTimeAdMobNative(long lastRequestTimeAdMobNative) {
        this.lastRequestTimeAdMobNative = lastRequestTimeAdMobNative;
        this.lastRequestTime = lastRequestTimeAdMobNative;
    }

    private void setLastRequestTimePrinerel(long lastRequestTimePrinerel) {
        this.lastRequestTimePrinerel = lastRequestTimePrinerel;
        this.lastRequestTime = lastRequestTimePrinerel;
    }

    private void setLastRequestTimeFacebook(long lastRequestTimeFacebook) {
        this.lastRequestTimeFacebook = lastRequestTimeFacebook;
        this.lastRequestTime = lastRequestTimeFacebook;
    }

    private void setLastRequestTimeFacebookNative(long lastRequestTimeFacebookNative) {
        this.lastRequestTimeFacebookNative = lastRequestTimeFacebookNative;
        this.lastRequestTime = lastRequestTimeFacebookNative;
    }

    private void setState(State state) {
        this.state = state;
    }

    private boolean isRequestAllowedAdMobNative() {
        return isRequestAllowed(getLastRequestTimeAdMobNative());
    }

    private boolean isRequestAllowedPrinerel() {
        return isRequestAllowed(getLastRequestTimePrinerel());
    }

    private boolean isRequestAllowedFacebook() {
        return isRequestAllowed(getLastRequestTimeFacebook());
    }

    private boolean isRequestAllowedFacebookNative() {
        return isRequestAllowed(getLastRequestTimeFacebookNative());
    }

    private void showAdMobBanner() {
        if(admobBanner != null) {
            admobBanner.setVisibility(VISIBLE);
            admobBanner.resume();
            requestLayout();
        }
    }

    /**
     * Requires prinerelBanner to exist; callers reach it only after a Prinerel banner has
     * delivered a view in onReady.
     */
    private void showPrinerelBanner() {
        prinerelBanner.getView().setVisibility(VISIBLE);
        prinerelBanner.resume();
        requestLayout();
    }

    private void showFacebookBanner() {
        if(facebookBanner != null) {
            facebookBanner.setVisibility(VISIBLE);
            requestLayout();
        }
    }

    /**
     * Stopped makes isResumed false, so in-flight callbacks and the refresh task do nothing until
     * resume is called again.
     */
    public void stopAds() {
        setState(State.Stopped);
        hideAllAds();
    }

    /**
     * Releases the AdMob, Facebook and Prinerel banners and the Google native view; the Destroyed
     * state also keeps RefreshTask and the listeners inactive.
     */
    public void destroy() {
        setState(State.Destroyed);
        destroyAdMobBanner();
        if (facebookBanner != null) {
            facebookBanner.destroy();
        }
        facebookBanner = null;
        if (admobNativeListener != null) {
            admobNativeListener.destroy();
        }
        destroyPrinerelBanner();
        if (nativeAdView != null) {
            nativeAdView.destroy();
            nativeAdView = null;
        }
    }

    /**
     * The gate checked by every listener and by RefreshTask.
     */
    public boolean isResumed() {
        return getState() == State.Resumed;
    }

    /**
     * Paused blocks callbacks and refreshes; only the AdMob and Prinerel banners are paused, and a
     * later resume reloads from the start of the list.
     */
    public void pause() {
        setState(State.Paused);
        if (admobBanner != null)
            admobBanner.pause();
        if (prinerelBanner != null)
            prinerelBanner.pause();
    }

    /**
     * Rebuilds all child views from the current unit ids. Children are added in stacking order, so
     * the placeholder, added first, is drawn beneath the later ones. No Prinerel view is created
     * here; onReady adds one when an ad arrives.
     */
    public void createViews(Context context) {
        removeAllViews();

        placeholderImage = createPlaceholderImage(context);
        admobBanner = createAdMobBanner(context);
        admobNativeContainer = createNativeAdView(context);
        prinerelView = null;
        facebookBanner = createFacebookBanner(context);
        facebookNativeView = inflateFacebookNativeView(context);

        addView(placeholderImage);
        if (admobBanner != null) {
            addView(admobBanner);
        }
        if (facebookBanner != null) {
            addView(facebookBanner);
        }
        if (facebookNativeView != null) {
            addView(facebookNativeView);
        }
        if (admobNativeContainer != null) {
            addView(admobNativeContainer);
        }
    }

    public String[] getAdTypes() {
        return adTypes;
    }

    public String getAdUnitIdAdMob() {
        return adUnitIdAdMob;
    }

    public String getAdUnitIdAdMobNative() {
        return adUnitIdAdMobNative;
    }

    public String getAdUnitIdPrinerel() {
        return adUnitIdPrinerel;
    }

    public String getAdUnitIdFacebook() {
        return adUnitIdFacebook;
    }

    public String getAdUnitIdFacebookNative() {
        return adUnitIdFacebookNative;
    }

    public State getState() {
        return state;
    }

    /**
     * Entry point for loading: clears any pending refresh, marks the banner Resumed so callbacks
     * may act, replaces the waterfall list, and starts from none, which nextType maps to the first
     * entry.
     */
    public void resume(Context context, String adTypesString) {
        cancelRefresh();
        setState(State.Resumed);
        setAdTypes(adTypesString);
        loadAd(context, AdType.none);
    }

    @Override
    public void onClick(View view) {
        if (view == placeholderImage) {
            if(listener != null) {
                listener.bind(view);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onStop();
        }
    }

    /**
     * A null or empty string sets the list to null.
     */
    public void setAdTypes(String adTypesString) {
        setAdTypes(splitAdTypes(adTypesString));
    }

    public void setAdTypes(String[] adTypes) {
        this.adTypes = adTypes;
    }

    public void setAdUnitIdAdMob(String adUnitIdAdMob) {
        this.adUnitIdAdMob = adUnitIdAdMob;
    }

    public void setAdUnitIdAdMobNative(String adUnitIdAdMobNative) {
        this.adUnitIdAdMobNative = adUnitIdAdMobNative;
    }

    public void setAdUnitIdPrinerel(String adUnitIdPrinerel) {
        this.adUnitIdPrinerel = adUnitIdPrinerel;
    }

    public void setAdUnitIdFacebook(String adUnitIdFacebook) {
        this.adUnitIdFacebook = adUnitIdFacebook;
    }

    public void setAdUnitIdFacebookNative(String adUnitIdFacebookNative) {
        this.adUnitIdFacebookNative = adUnitIdFacebookNative;
    }

    public void setListener(ViewCallback listener) {
        this.listener = listener;
    }

    /**
     * isResumed checks only for Resumed, so every other state disables callbacks and refreshes
     * alike.
     */
    public enum State {
        NotInit,
        Initialized,
        Resumed,
        Paused,
        Stopped,
        Destroyed
    }

    /**
     * Names must match the entries of the dash-separated list exactly; none serves as the start
     * point and as the end of the walk.
     */
    public enum AdType {
        none, prinerel, admob, admob_n, facebook, facebook_n, ms, huawei
    }

    /**
     * Captures its request time at creation; its callbacks act only while the banner is resumed
     * and no newer request to any network has been made.
     */
    private class PrinerelListener implements AdmostBannerListener {
        Context context;
        private long requestTime;

        PrinerelListener(Context context, long requestTime) {
            this.context = context;
            this.requestTime = requestTime;
        }

        private boolean isActiveRequest() {
            return isResumed() && requestTime == getLastRequestTime();
        }

        @Override
        public void onReady(String s, int position, View view) {
            if (isActiveRequest()) {
                if (prinerelView != null) {
                    removeView(prinerelView);
                }
                SmartAdBanner.this.prinerelView = view;

                setLastLoadedType(AdType.prinerel);
                resetViews(false);
                addView(prinerelView);
                showPrinerelBanner();
            }
        }

        @Override
        public void onFail(int reason) {
            // A failed load continues the waterfall with the entry after prinerel.
            if (isActiveRequest()) {
                loadAd(context, AdType.prinerel);
            }
        }
    }

    /**
     * Handles a Facebook native request; only onError and onAdLoaded change anything.
     */
    private class FacebookNativeListener implements NativeAdListener {

        private Context context;
        private long requestTime;

        private FacebookNativeListener(Context context, long requestTime) {
            this.context = context;
            this.requestTime = requestTime;
        }

        private boolean isActiveRequest() {
            return isResumed() && requestTime == getLastRequestTime();
        }

        @Override
        public void onMediaDownloaded(Ad ad) {

        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // A failed load continues with the entry after facebook_n.
            if(isActiveRequest()) {
                loadAd(context, AdType.facebook_n);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // All children are hidden before the ad is bound to the shared layout and shown.
            if (isActiveRequest()) {
                setLastLoadedType(AdType.facebook_n);
                hideAllAds();
                bindFacebookNativeAd(context);
                showNativeAdView();
            }
        }

        @Override
        public void onAdClicked(Ad ad) {

        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    }

    /**
     * Serves as both the native ad callback and the AdListener for one AdMob native request, gated
     * by the same request-time check as the other listeners.
     */
    private class AdMobNativeListener extends com.google.android.gms.ads.AdListener implements com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener {
        private Context context;
        private long requestTime;

        private AdMobNativeListener(Context context, long requestTime) {
            this.context = context;
            this.requestTime = requestTime;
        }

        private boolean isActiveRequest() {
            return isResumed() && requestTime == getLastRequestTime();
        }

        private void destroy() {
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            // A failed load continues with the entry after admob_n.
            if(isActiveRequest()) {
                loadAd(context, AdType.admob_n);
            }
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
        }

        @Override
        public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
            // Each loaded ad gets a freshly inflated NativeAdView: the old one is removed and
            // destroyed first, then the new one is added above the other children and bound.
            if (isActiveRequest()) {
                setLastLoadedType(AdType.admob_n);

                hideAllAds();
                if (nativeAdView != null) {
                    removeView(nativeAdView);
                    nativeAdView.destroy();
                }
                nativeAdView = createNativeAdView(context);
                addView(nativeAdView);
                bindAdMobNativeAd(context, nativeAd, nativeAdView);
            }
        }
    }

    /**
     * Passed to the Facebook banner's load config; only onError and onAdLoaded change anything.
     */
    private class FacebookBannerListener implements NativeAdListener {

        private Context context;
        private long requestTime;

        private FacebookBannerListener(Context context, long requestTime) {
            this.context = context;
            this.requestTime = requestTime;
        }

        private boolean isActiveRequest() {
            return isResumed() && requestTime == getLastRequestTime();
        }

        @Override
        public void onMediaDownloaded(Ad ad) {

        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // facebookLoaded is cleared on every error, active or not, so a throttled
            // loadFacebookBanner will not show this banner again.
            facebookLoaded = false;
            if(isActiveRequest()) {
                loadAd(context, AdType.facebook);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // A load that arrives after a newer request is ignored and counts as not loaded.
            if (isActiveRequest()) {
                setLastLoadedType(AdType.facebook);
                hideAllAds();
                facebookLoaded = true;
                showFacebookBanner();
            } else {
                facebookLoaded = false;
            }
        }

        @Override
        public void onAdClicked(Ad ad) {

        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    }

    /**
     * Handles AdMob banner results: a success from the active request shows the banner, and an
     * active failure moves the waterfall on.
     */
    private class AdMobBannerListener extends com.google.android.gms.ads.AdListener {

        private Context context;
        private long requestTime;

        private AdMobBannerListener(Context context, long requestTime) {
            this.context = context;
            this.requestTime = requestTime;
        }

        private boolean isActiveRequest() {
            return isResumed() && requestTime == getLastRequestTime();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            // admobLoaded is cleared on every failure, so a throttled loadAdMobBanner shows the
            // placeholder instead of this banner.
            admobLoaded = false;
            if(isActiveRequest()) {
                loadAd(context, AdType.admob);
            }
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // Code to be executed when an ad finishes loading.
            if (isActiveRequest()) {
                setLastLoadedType(AdType.admob);
                hideAllAds();
                admobLoaded = true;
                showAdMobBanner();
            } else {
                admobLoaded = false;
            }
        }
    }

    /**
     * Restarts the waterfall from its first entry when it runs, unless the banner was paused,
     * stopped or destroyed in the meantime.
     */
    private class RefreshTask implements Runnable {
        @Override
        public void run() {
            Context context = getContext();
            if (context != null && isResumed()) {
                loadAd(context, AdType.none);
            }
        }
    }
}
