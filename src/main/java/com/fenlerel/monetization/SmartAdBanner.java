/*
 * Hosts several ad views inside one FrameLayout, an AdMob banner, a Facebook banner, a Facebook
 * native layout, an AdMob native container and, later, a unified native view, and shows one
 * network at a time. The order of networks comes from a remote config string split on "-", and
 * load starts at the head of that list. Each network's failure callback calls loadAdType with its
 * own type, which moves to the next configured type and so forms a fallback chain. Each success
 * callback hides the other children before it shows its own view. Per-network timestamps limit how
 * often a request is sent, and reset and destroy release the loaded ads.
 */
package com.fenlerel.monetization;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;
import com.fenlerel.oxfordtranslator.App;
import com.fenlerel.util.AdRequestPolicy;
import com.fenlerel.util.AdsSettings;
import com.fenlerel.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class SmartAdBanner extends FrameLayout {

    /**
     * Each banner built by createFacebookBanner is appended to this shared static list, and
     * nothing in this class removes entries from it.
     */
    public static List<AdView> facebookBanners = new ArrayList<>();

    /**
     * Set by the AdMob banner's success callback and read by shouldReloadAdmobBanner to stop
     * reloading once an ad is showing.
     */
    private boolean admobBannerLoaded = false;
    private boolean facebookBannerLoaded = false;
    /**
     * Returned as the unit id for the "facebook" type, so that type counts as available while this
     * string is non-empty.
     */
    private static final String facebookBannerId = "YOUR_FACEBOOK_PLACEMENT_ID";
    /**
     * Ordered network names from remote config, for example {"admob","facebook"}; null when the
     * config value is empty, and in that case no type resolves.
     */
    private String[] bannerTypes;

    /**
     * Holds the inflated AdMob app-install and content ad layouts; showNativeView replaces its
     * single child on each load.
     */
    private FrameLayout admobNativeContainer;
    private View facebookNativeView;

    private com.google.android.gms.ads.AdView admobBanner;
    private AdView facebookBanner;
    private NativeAd facebookNativeAd;
    /**
     * Replaced on each AdMob native request, and the previous listener's ads are destroyed first
     * so they are not left alive.
     */
    private AdmobNativeListener nativeListener;
    /**
     * Added directly to this FrameLayout rather than to admobNativeContainer, and cleared by reset
     * and destroy.
     */
    private UnifiedNativeAdView unifiedAdView;

    /**
     * Set to true when a type is resolved and cleared by reset.
     */
    private boolean isLoading = false;
    /**
     * -1 means no request has been made yet, which makes the matching shouldReload check pass
     * right away.
     */
    private long lastAdmobBannerTime = -1;
    private long lastAdmobNativeTime = -1;
    private long lastFacebookBannerTime = -1;
    private long lastFacebookNativeTime = -1;

    /**
     * Handles the Facebook native ad's callbacks: on success it fills facebookNativeView, and on
     * error it moves on to the type after "facebook_n".
     */
    private class FacebookNativeListener implements com.facebook.ads.AdListener {
        private Context context;

        private FacebookNativeListener(Context context) {
            this.context = context;
        }

        @Override
        public void a(com.facebook.ads.Ad ad) {
            // Hides every other ad view first so only the Facebook native layout is visible once
            // it has been filled.
            hideAllViews();

            // The view is shown before the null check on the ad, so if facebookNativeAd is null
            // the layout stays visible with its old contents.
            if (facebookNativeView == null) return;
            facebookNativeView.setVisibility(View.VISIBLE);

            ImageView imageIcon = facebookNativeView.findViewById(R.id.imageIcon);
            Button button = facebookNativeView.findViewById(R.id.buttonCallToAction);
            TextView textTitle = facebookNativeView.findViewById(R.id.textTitle);
            TextView textBody = facebookNativeView.findViewById(R.id.textBody);
            LinearLayout linearAdChoices = facebookNativeView.findViewById(R.id.linearAdChoices);

            // The ad field may already have been replaced or cleared by the time this callback
            // runs.
            if (facebookNativeAd == null) return;

            facebookNativeAd.t();

            NativeAd.downloadAndDisplayImage(facebookNativeAd.e(), imageIcon);

            button.setText(facebookNativeAd.i());

            String adHeadline = facebookNativeAd.g();
            if (!TextUtils.isEmpty(adHeadline)) {

                // A long headline gets two lines and the body one; for example a 25-character
                // headline gives title 2 and body 1, while a 12-character one gives title 1 and
                // body 2. An empty headline leaves both limits and the title text as they were.
                if (adHeadline.length() > 20) {
                    textTitle.setMaxLines(2);
                    textBody.setMaxLines(1);
                } else {
                    textTitle.setMaxLines(1);
                    textBody.setMaxLines(2);
                }

                textTitle.setText(adHeadline);
            }

            textBody.setText(facebookNativeAd.h());

            // The AdChoices view is rebuilt on every load, and the container is cleared first so
            // icons do not pile up across reloads.
            com.facebook.ads.AdChoicesView adChoicesView = new com.facebook.ads.AdChoicesView(context, facebookNativeAd, true);

            linearAdChoices.removeAllViews();
            linearAdChoices.addView(adChoicesView);

            // Only these four views respond to taps, so the AdChoices area is left out of the
            // clickable set.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(imageIcon);
            clickableViews.add(button);
            clickableViews.add(textTitle);
            clickableViews.add(textBody);

            facebookNativeAd.registerViewForInteraction(facebookNativeView, clickableViews);
        }

        @Override
        public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
            // Passing the failed type makes loadAdType pick the type that follows it in
            // bannerTypes.
            loadAdType(context, "facebook_n");
        }

        @Override
        public void b(com.facebook.ads.Ad ad) {

        }

        @Override
        public void c(com.facebook.ads.Ad ad) {

        }
    }

    /**
     * Handles the Facebook banner's callbacks: on success it shows the banner and marks it loaded,
     * and on error it falls through to the next type.
     */
    private class FacebookBannerListener implements com.facebook.ads.AdListener {
        private Context context;

        private FacebookBannerListener(Context context) {
            this.context = context;
        }

        @Override
        public void a(com.facebook.ads.Ad ad) {
            // Hides the AdMob banner and the native views so the Facebook banner is the only
            // visible ad.
            hideAllViews();

            // createFacebookBanner returns null if construction threw, so another attempt is made
            // here before the banner is shown.
            if (facebookBanner == null) {
                facebookBanner = createFacebookBanner(getContext());
                addView(facebookBanner);
            }

            if (facebookBanner != null) {
                facebookBanner.setVisibility(View.VISIBLE);
                facebookBannerLoaded = true;
            }
        }

        @Override
        public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

            // Moves on to the type after "facebook". If "facebook" is the only entry, the lookup
            // wraps back to itself, and loadAdType then hides the whole view.
            loadAdType(context, "facebook");
        }

        @Override
        public void b(com.facebook.ads.Ad ad) {

        }

        @Override
        public void c(com.facebook.ads.Ad ad) {

        }
    }

    /**
     * Handles the AdMob banner's callbacks: on success it makes the banner the only visible ad,
     * and on failure it advances to the type after "admob".
     */
    private class AdmobBannerListener extends com.google.android.gms.ads.AdListener {
        private Context context;

        private AdmobBannerListener(Context context) {
            this.context = context;
        }

        @Override
        public void b() {
            super.b();
            // hideAllViews also hides admobBanner, so the banner is made visible again right after
            // this call.
            hideAllViews();

            admobBanner.setVisibility(View.VISIBLE);
            admobBanner.a();

            // Once this flag is set, shouldReloadAdmobBanner returns false and no new request is
            // sent until the flag changes.
            admobBannerLoaded = true;
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);

            // Advances the fallback chain past "admob".
            loadAdType(context, "admob");
        }
    }

    /**
     * One listener serves the app-install, content and unified native formats, and it keeps the
     * last two format ads so destroy can release them.
     */
    private class AdmobNativeListener extends com.google.android.gms.ads.AdListener
            implements NativeAppInstallAd.OnAppInstallAdLoadedListener,
            NativeContentAd.OnContentAdLoadedListener,
            UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
        private Context context;
        private NativeAppInstallAd installAd;
        private NativeContentAd contentAd;


        private AdmobNativeListener(Context context) {
            this.context = context;
        }

        /**
         * Shared final step for the app-install and content formats: it hides the other networks
         * and then swaps the new layout into the container.
         */
        private void showNativeView(View view) {
            hideAllViews();

            // Clears the container first so that it holds only the most recent native ad.
            admobNativeContainer.removeAllViews();
            admobNativeContainer.setVisibility(View.VISIBLE);
            admobNativeContainer.addView(view);
        }

        /**
         * Releases whichever of the app-install and content ads this listener has loaded; a null
         * field is skipped.
         */
        private void destroy() {
            if (contentAd != null) {
                contentAd.i();
            }

            if (installAd != null) {
                installAd.k();
            }
        }

        @Override
        public void a() {
            super.a();

        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);

            // Advances the fallback chain past "admob_n".
            loadAdType(context, "admob_n");
        }

        @Override
        public void onAppInstallAdLoaded(NativeAppInstallAd ad) {

            installAd = ad;

            // Inflating against the container without attaching gives the root view layout params
            // from that container; showNativeView attaches it later.
            View adView = LayoutInflater.from(context)
                    .inflate(R.layout.native_banner_admob_install, admobNativeContainer, false);

            NativeAppInstallAdView appInstallAdView = adView.findViewById(R.id.ad_install_native);
            TextView headline = appInstallAdView.findViewById(R.id.ad_install_text_headline);
            ImageView icon = appInstallAdView.findViewById(R.id.ad_install_image_icon);
            Button action = appInstallAdView.findViewById(R.id.ad_install_button);
            TextView price = appInstallAdView.findViewById(R.id.ad_install_text_price);
            RatingBar rating = appInstallAdView.findViewById(R.id.ad_install_rating);

            headline.setText(ad.b());

            icon.setImageDrawable(ad.e().getDrawable());

            action.setText(ad.f());

            // A null price leaves the view untouched, an empty price shows the "free" string in
            // upper case, and any other value is shown as given.
            CharSequence p = ad.i();
            if (p != null) {
                if (p.length() <= 0) {
                    price.setText(context.getString(R.string.free).toUpperCase());
                } else {
                    price.setText(p);
                }
            }

            // The rating is read by parsing its string form as a float; when there is no rating
            // the bar stays INVISIBLE, so it still takes up space in the layout.
            if (ad.g() != null) {
                rating.setVisibility(View.VISIBLE);
                rating.setRating(Float.valueOf(ad.g().toString()));
            } else {
                rating.setVisibility(View.INVISIBLE);
            }

            // These views are registered with the ad view, and the ad is attached last, after
            // every asset view has been set.
            appInstallAdView.setHeadlineView(headline);
            appInstallAdView.setIconView(icon);
            appInstallAdView.setCallToActionView(action);
            appInstallAdView.setPriceView(price);
            appInstallAdView.setStarRatingView(rating);
            appInstallAdView.setNativeAd(ad);

            showNativeView(adView);
        }

        @Override
        public void onContentAdLoaded(NativeContentAd ad) {

            contentAd = ad;

            // This layout is inflated with no parent, so the layout parameters on its root element
            // are not applied.
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.native_banner_admob_content, null);
            NativeContentAdView adView = view.findViewById(R.id.native_ad_layout);

            adView.setLogoView(adView.findViewById(R.id.ad_content_icon));
            adView.setHeadlineView(adView.findViewById(R.id.ad_content_text_headline));
            adView.setCallToActionView(adView.findViewById(R.id.ad_content_button));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_content_text_advertiser));

            ((TextView) adView.getHeadlineView()).setText(ad.b());
            ((TextView) adView.getCallToActionView()).setText(ad.f());
            ((TextView) adView.getAdvertiserView()).setText(ad.g());

            com.google.android.gms.ads.formats.NativeAd.Image logoDrawable = ad.e();
            if (logoDrawable != null) {
                ((ImageView) adView.getLogoView()).setImageDrawable(logoDrawable.getDrawable());
            } else {
                // Without a logo, fall back to a scaled-down copy of the first image
                List<com.google.android.gms.ads.formats.NativeAd.Image> list = ad.c();
                // An empty image list leaves the logo view unset.
                if (list.size() > 0) {
                    Drawable drawable = list.get(0).getDrawable();
                    // Scales the first image to 100 by 100 so it fits the logo slot.
                    Bitmap bitmap = BitmapUtils.fromDrawable(drawable, 100, 100);
                    ((ImageView) adView.getLogoView()).setImageBitmap(bitmap);
                }
            }

            adView.setNativeAd(ad);

            showNativeView(view);
        }

        @Override
        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
            // Calls a() on the previous unified view before a new one is created for this ad.
            if (unifiedAdView != null) {
                unifiedAdView.a();
            }


            // A fresh unified view is inflated for each ad and added as a direct child of this
            // layout.
            unifiedAdView = createUnifiedAdView(context);
            addView(unifiedAdView);

            populateUnifiedAdView(context, unifiedNativeAd, unifiedAdView);
        }
    }

    public SmartAdBanner(Context context, AttributeSet attrs) {
        super(context, attrs);

        // All four child views are built once here and stay in the layout; switching networks only
        // changes their visibility.
        admobBanner = createAdmobBanner(context);

        facebookBanner = createFacebookBanner(context);

        facebookNativeView = createFacebookNativeView(context);

        admobNativeContainer = createAdmobNativeContainer(context);

        // Children are added in this order, so in the FrameLayout the AdMob native container is
        // drawn on top.
        addView(admobBanner);
        addView(facebookBanner);
        addView(facebookNativeView);
        addView(admobNativeContainer);

        // Starts with every child hidden so that nothing shows until a network reports success.
        hideAllViews();

        // The first request starts as soon as the view is inflated.
        load(context);
    }

    private void loadBannerTypes() {

        // Reads the banner_type_new remote config value; for example "admob-facebook" becomes
        // {"admob","facebook"}.
        String typeRemote = FirebaseRemoteConfig.a().b("banner_type_new");

        // Cleared first so that an empty value removes the previous list instead of leaving it in
        // use.
        bannerTypes = null;

        if (!TextUtils.isEmpty(typeRemote)) {
            bannerTypes = typeRemote.split("-");
        }
    }

    /**
     * Re-reads the configured order and starts from "none". Because "none" is not in the list, the
     * first configured type is tried first.
     */
    public void load(Context context) {
        loadBannerTypes();
        loadAdType(context, "none");
    }

    // Steps through the configured banner types (at most five times) until one has an ad unit id.
    private String resolveAdType(Context context, String type) {

        String bannerType = type;
        boolean haveAdUnitId = false;

        // For example, with {"admob","facebook"} and the input "none", the first step gives
        // "admob", which has a unit id, so the loop stops after one pass. With a null list every
        // step returns "none", and the loop runs all five passes.
        for (int i = 0; i < 5; i++) {

            bannerType = nextBannerType(context, bannerType);

            String adUnitId;

            // The two native types map to an empty id here, so this loop passes over them, and
            // unknown names map to null.
            switch (bannerType) {
                case "facebook":
                    adUnitId = facebookBannerId;
                    break;

                case "admob":
                    adUnitId = getAdmobUnitId(context);
                    break;

                case "facebook_n":
                    adUnitId = "";
                    break;

                case "admob_n":
                    adUnitId = "";
                    break;

                default:
                    adUnitId = null;
                    break;
            }

            if (!TextUtils.isEmpty(adUnitId)) {
                haveAdUnitId = true;
                break;
            }
        }

        // If no type with an id is found within five steps, the result is "none", which loadAdType
        // treats as unavailable.
        if (!haveAdUnitId) {
            bannerType = "none";
        }

        return bannerType;
    }

    /**
     * True only when ads are enabled and the type has a non-empty unit id; the same id table as
     * resolveAdType is used.
     */
    private boolean isAdTypeAvailable(Context context, String type) {
        boolean available = false;

        if (AdsSettings.areAdsEnabled(context)) {

            final String adUnitId;

            switch (type) {
                case "facebook":
                    adUnitId = facebookBannerId;
                    break;

                case "admob":
                    adUnitId = getAdmobUnitId(context);
                    break;

                case "facebook_n":
                    adUnitId = "";
                    break;

                case "admob_n":
                    adUnitId = "";
                    break;

                default:
                    adUnitId = null;
                    break;
            }

            available = !TextUtils.isEmpty(adUnitId);
        }

        return available;
    }

    /**
     * Entry point for both the first load and every failure callback: it picks the type after the
     * given one and either starts that network or hides the view.
     */
    private void loadAdType(final Context context, final String type) {

        isLoading = true;

        String th = resolveAdType(context, type);

        // Getting the same type back means the list has wrapped around to the network that just
        // failed, so the chain stops instead of retrying it forever.
        if (isAdTypeAvailable(context, th)
                && !TextUtils.equals(th, type)) {
            final String chosenType = th;

            setVisibility(View.VISIBLE);

            // The view is made visible before this policy check, so if requests are refused the
            // view stays visible but no request is sent.
            if (!AdRequestPolicy.canRequestAds(context)) return;

            switch (chosenType) {
                case "facebook":
                    showFacebookBanner(context);
                    break;

                case "admob":
                    showAdmobBanner(context);
                    break;

                case "facebook_n":
                    showFacebookNative(context);
                    break;

                case "admob_n":
                    showAdmobNative(context);
                    break;
            }
        } else {
            // Covers ads being disabled, no usable type, and a full wrap back to the failed type.
            setVisibility(View.GONE);

            reset();
        }
    }

    // Requests are throttled to one per 1.5 seconds
    private boolean shouldReloadAdmobBanner() {
        // True on the first call. After that it is true only while no banner is loaded and more
        // than 1500 ms have passed, so a request at t=10000 blocks another until t=11501.
        return (lastAdmobBannerTime == -1) || (!isAdmobBannerLoaded() && System.currentTimeMillis() - lastAdmobBannerTime > 1500);
    }

    private boolean isAdmobBannerLoaded() {
        return admobBannerLoaded;
    }

    private void showAdmobBanner(Context context) {
        boolean isAvailable = !TextUtils.isEmpty(getAdmobUnitId(context));

        if (isAvailable) {
            admobBanner.setVisibility(View.VISIBLE);
            admobBanner.a();

            // The banner is made visible even when this check blocks a new request, so an already
            // loaded ad stays on screen.
            if (shouldReloadAdmobBanner()) {
                lastAdmobBannerTime = System.currentTimeMillis();
                admobBanner.loadAd(new AdRequest.Builder().a());
            }
        } else {
            // With no AdMob unit id, the chain moves straight to the next type.
            loadAdType(context, "admob");
        }
    }

    private boolean shouldReloadAdmobNative() {
        // Unlike the banner, the native check does not look at a loaded flag, so a new request may
        // go out every 1.5 seconds.
        return (lastAdmobNativeTime == -1) || (System.currentTimeMillis() - lastAdmobNativeTime > 1500);
    }

    private void showAdmobNative(Context context) {

        if (shouldReloadAdmobNative()) {

            AdLoader.Builder builder = new AdLoader.Builder(context, "");

            // Releases the ads held by the old listener before a new one replaces it.
            if (nativeListener != null) {
                nativeListener.destroy();
            }

            nativeListener = new AdmobNativeListener(context);

            // Only the unified native format is registered with this loader.
            builder.forUnifiedNativeAd(nativeListener);

            VideoOptions videoOptions = new VideoOptions.Builder()
                    .a(true)
                    .a();

            NativeAdOptions aoc = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .b(1)
                    .a();

            builder.withNativeAdOptions(aoc);

            AdLoader adLoader = builder.withAdListener(nativeListener).a();

            AdRequest adRequest = new AdRequest.Builder().a();

            adLoader.loadAd(adRequest);
            // The time is recorded after the request is sent, which starts the next 1.5-second
            // window.
            lastAdmobNativeTime = System.currentTimeMillis();
        }
    }

    private boolean shouldReloadFacebookBanner() {
        // Same rule as the AdMob banner: always on the first call, and afterwards only while not
        // loaded and after more than 1500 ms.
        return (lastFacebookBannerTime == -1) || (!isFacebookBannerLoaded() && System.currentTimeMillis() - lastFacebookBannerTime > 1500);
    }

    private boolean isFacebookBannerLoaded() {
        return facebookBannerLoaded;
    }

    private void showFacebookBanner(Context context) {
        boolean isAvailable = !TextUtils.isEmpty(facebookBannerId);

        if (isAvailable) {
            // The flag is cleared before the check, so the reload decision here depends only on
            // the first-call and elapsed-time checks.
            facebookBannerLoaded = false;

            if (facebookBanner == null) {
                facebookBanner = createFacebookBanner(getContext());
                addView(facebookBanner);
            }

            if (facebookBanner != null) {
                facebookBanner.setVisibility(View.VISIBLE);

                if (shouldReloadFacebookBanner()) {
                    lastFacebookBannerTime = System.currentTimeMillis();
                    facebookBanner.a();
                }
            } else {
                // The banner could not be created, so the chain moves on to the next type.
                loadAdType(context, "facebook");
            }
        } else {
            loadAdType(context, "facebook");
        }
    }

    private boolean shouldReloadFacebookNative() {
        // Also true when no native ad object exists, so a cleared ad is always requested again.
        return (lastFacebookNativeTime == -1) || (System.currentTimeMillis() - lastFacebookNativeTime > 1500) || (facebookNativeAd == null);
    }

    private void showFacebookNative(Context context) {

        if (shouldReloadFacebookNative()) {

            // Calls t() on the old ad before it is replaced.
            if (facebookNativeAd != null) {
                facebookNativeAd.t();
            }

            // A new ad object is made for each request, and a new listener is attached before c()
            // is called.
            facebookNativeAd = new NativeAd(context, "");

            facebookNativeAd.setAdListener(new FacebookNativeListener(context));

            facebookNativeAd.c();

            lastFacebookNativeTime = System.currentTimeMillis();
        }
    }

    private FrameLayout createAdmobNativeContainer(Context context) {
        // Inflated with no parent, so the cast relies on the layout's root element being a
        // FrameLayout.
        return (FrameLayout) LayoutInflater.from(context).inflate(R.layout.native_banner_admob, null);
    }

    private View createFacebookNativeView(Context context) {
        // Inflated against this view without attaching, so it gets FrameLayout params; the
        // constructor adds it.
        return LayoutInflater.from(context).inflate(R.layout.native_banner_facebook, this, false);
    }

    private UnifiedNativeAdView createUnifiedAdView(Context context) {
        return (UnifiedNativeAdView) LayoutInflater.from(context)
                .inflate(R.layout.ad_unified, null);
    }

    private void populateUnifiedAdView(Context context, UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        TextView headlineView = adView.findViewById(R.id.ad_text_headline);
        Button callToActionView = adView.findViewById(R.id.ad_button);
        TextView advertiserView = adView.findViewById(R.id.ad_content_text_advertiser);
        TextView priceView = adView.findViewById(R.id.ad_text_price);
        RatingBar ratingBar = adView.findViewById(R.id.ad_rating);

        advertiserView.setText(nativeAd.f());
        headlineView.setText(nativeAd.a());
        callToActionView.setText(nativeAd.e());

        // Same price rule as the app-install ad: null leaves the view as it is, empty shows "FREE"
        // text from resources, and any other value is shown.
        CharSequence p = nativeAd.i();

        if (p != null) {
            if (p.length() > 0) {
                priceView.setText(p);
            } else {
                priceView.setText(context.getString(R.string.free).toUpperCase());
            }
        }

        // The rating and the advertiser share a slot: a rating hides the advertiser with
        // INVISIBLE, and with no rating the advertiser is shown instead.
        if (nativeAd.g() != null) {
            ratingBar.setRating(Float.valueOf(nativeAd.g().toString()));

            ratingBar.setVisibility(View.VISIBLE);
            advertiserView.setVisibility(View.INVISIBLE);
        } else {
            ratingBar.setVisibility(View.INVISIBLE);
            advertiserView.setVisibility(View.VISIBLE);
        }

        // Asset views are registered around setNativeAd; the headline is set twice, before and
        // after.
        adView.setHeadlineView(headlineView);
        adView.setMediaView(mediaView);
        adView.setNativeAd(nativeAd);
        adView.setHeadlineView(headlineView);
        adView.setCallToActionView(callToActionView);
        adView.setPriceView(priceView);
        adView.setStarRatingView(ratingBar);
        adView.setAdvertiserView(advertiserView);
    }

    private AdView createFacebookBanner(Context context) {
        AdView result = null;
        try {
            // Tablets get one size and phones the other, decided by the is_tablet boolean
            // resource.
            AdSize adSize = isTablet(context) ? AdSize.d : AdSize.c;

            result = new AdView(context, facebookBannerId, adSize);
            result.setAdListener(new FacebookBannerListener(context));
            // Registered only after construction and listener setup succeed; any exception leaves
            // the method returning null and skips this line.
            facebookBanners.add(result);
        } catch (Exception ex) {
        }
        return result;
    }

    private com.google.android.gms.ads.AdView createAdmobBanner(Context context) {

        com.google.android.gms.ads.AdView result = new com.google.android.gms.ads.AdView(context);

        // Full width, content height and centered, so the banner sits in the middle of a wider
        // container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        result.setLayoutParams(layoutParams);

        result.setAdSize(com.google.android.gms.ads.AdSize.g);
        result.setBackgroundResource(R.color.color_ad_background);
        // The unit id is fixed when the view is built, so a later change in useAlternativeAdUnit
        // does not affect this banner.
        result.setAdUnitId(getAdmobUnitId(context));

        result.setAdListener(new AdmobBannerListener(context));

        return result;
    }

    private boolean isTablet(Context context) {
        // A null context counts as a phone.
        return (context != null) ? context.getResources().getBoolean(R.bool.is_tablet) : false;
    }

    // Returns the type after the given one in the configured list, wrapping around to the first.
    private String nextBannerType(Context context, String type) {
        String result = type;

        // With no list, or a null type, the input is returned unchanged, which is why
        // resolveAdType finds nothing in that case.
        if (bannerTypes != null && type != null) {
            int curIdx = -1;
            for (int i = 0; i < bannerTypes.length; i++) {
                if (type.equals(bannerTypes[i])) {
                    curIdx = i;
                    break;
                }
            }

            // A type not found in the list gives -1, so the result is the first element; the last
            // element wraps to the first as well. For example, "facebook" in {"admob","facebook"}
            // gives "admob".
            if (curIdx < (bannerTypes.length - 1)) {
                result = bannerTypes[++curIdx];
            } else {
                result = bannerTypes[0];
            }
        }

        return result;
    }

    private String getAdmobUnitId(Context context) {
        // Picks one of two AdMob unit ids based on App.useAlternativeAdUnit, and both availability
        // and banner creation use it.
        return App.useAlternativeAdUnit(context) ? "YOUR_ADMOB_ALT_BANNER_UNIT_ID" : "YOUR_ADMOB_BANNER_UNIT_ID";
    }

    /**
     * Hides the whole view after detaching the Facebook native listener, so a late Facebook native
     * callback no longer reaches FacebookNativeListener.
     */
    public void reset() {
        isLoading = false;

        if (admobBanner != null) {
            admobBanner.b();
        }

        if (facebookNativeAd != null) {
            facebookNativeAd.setAdListener((com.facebook.ads.AdListener) null);
        }

        // The unified view is dropped so the next unified load builds a new one.
        if (unifiedAdView != null) {
            unifiedAdView.a();
            unifiedAdView = null;
        }

        setVisibility(View.GONE);
    }

    /**
     * Called before any network shows its ad, and by the constructor, so at most one network's
     * view stays visible.
     */
    private void hideAllViews() {
        if (facebookBanner != null) {
            facebookBanner.setVisibility(View.GONE);
        }

        if (admobBanner != null) {
            admobBanner.setVisibility(View.GONE);
            // Besides hiding it, this calls b() on the AdMob banner, just as reset does.
            admobBanner.b();
        }

        if (facebookNativeView != null) {
            facebookNativeView.setVisibility(View.GONE);
        }

        if (admobNativeContainer != null) {
            admobNativeContainer.setVisibility(View.GONE);
        }

        if (unifiedAdView != null) {
            unifiedAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike reset, this does not change visibility and does not detach the Facebook native
     * listener.
     */
    public void destroy() {
        admobBanner.c();

        if (facebookBanner != null) {
            facebookBanner.b();
        }

        // Cleared so that a later showFacebookBanner or banner success callback will create a new
        // banner.
        facebookBanner = null;

        if (nativeListener != null) {
            // Releases the AdMob app-install and content ads held by the current native listener.
            nativeListener.destroy();
        }

        if (unifiedAdView != null) {
            unifiedAdView.a();
            unifiedAdView = null;
        }
    }

}
