/*
 * Builds and sends anonymous device reports and daily usage events through the login service.
 * reportDeviceData checks the reporting provider, the "limiter-reporting" flag and a logged-in
 * account, then fetches the advertising id on a worker thread and hands it to sendDeviceInfo,
 * which assembles a device profile map and a display map for LoginUtils.reportDeviceProfile.
 * reportDeviceDataIfEnabled sends the DAU test, ping and active events in that order. Each event
 * is skipped while its Throttle key is unexpired, and the key is renewed for 24 hours only after a
 * successful send. The FCM token is cached in the "FirebasePreferences" store together with the
 * sender id it was issued for.
 */
package analytics2;

import app.connect.user.FcmSettings;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import com.google.firebase.messaging.FirebaseMessaging;
import com.fenlerel.android.BaseApplication;
import com.fenlerel.connect.common.api.Events;
import com.fenlerel.connect.common.io.ApiErrorCode;
import com.fenlerel.connect.common.util.ApiExecutionListener;

import tasks.BackgroundTask;
import background.TokenRequest;
import background.ValueTask;

import prefs.PrefsStore;

import display.AppInfo;

import flags.LogConfig;


import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;



import app.util.Sandbox;
import app.util.Throttle;

import account.login.LoginUtils;
import account.login.LoginService;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import logging.Logger;

public class AnonUtils {
    public static Callback callback;

    public interface Callback {
        void onReady();
    }

    /**
     * The flag is passed on as forceDefault, so an active-time report sends license level -1
     * instead of the provider's level.
     */
    static void sendWithAdvertisingId(String advertisingId, boolean isReportActive) {
        sendDeviceInfo(advertisingId, isReportActive);
    }

    static void reportActive() {
        sendActiveEvent();
    }

    static void reportDauTest() {
        sendDauTestEvent();

    }
    static void reportPing() {
        sendPingEvent();
    }


    /**
     * Runs on a BackgroundTask because getFirebaseToken may block while it waits for FCM. hashMap
     * collects the device profile and displayMap the screen and operator data. Both maps go to
     * LoginUtils.reportDeviceProfile, and pingDeviceIfNeeded runs after that.
     */
    private static void sendDeviceInfo(final String advertisingId, boolean forceDefault) {
        if(LogConfig.ANON_UTILS_LOGS.enabled)
            Log.d("AnonUtils", "advertisingId: " + advertisingId);
        new BackgroundTask(){
            @Override
            protected void runInBackground() {
                // The provider contributes the purchase, account, app, extra and display fields
                // and decides ad tracking, channel and license level.
                DeviceData dd = BaseApplication.getInstance().createComponentProvider();
                DisplayMetrics displayMetrics = BaseApplication.getInstance().getResources().getDisplayMetrics();

                final HashMap<String, String> hashMap = new HashMap<String, String>();
                HashMap<String, String> displayMap = new HashMap<String, String>();
                hashMap.put("OS", "Android");
                hashMap.put("FW", String.valueOf(Build.VERSION.SDK_INT));
                hashMap.put("model", Build.MODEL);
                hashMap.put("brand", Build.MANUFACTURER);

                hashMap.put("hasGooglePlayServices", "" + hasPlayServices());
                // Adds purchase fields only when the provider reports the device as registered.
                dd.addPurchaseInfo(hashMap);

                String str = BaseApplication.getInstance().getPackageName();
                hashMap.put("packageName", str);

                // Whole hours from the raw offset, with daylight saving ignored. The division is
                // integer before Math.round sees it, so UTC+5:30 (19800000 ms) gives 5 and
                // UTC-3:30 gives -3.
                hashMap.put("timezone", "" + (Math.round(TimeZone.getDefault().getRawOffset() / (60 * 60 * 1000))));
                hashMap.put("buildNumber", AppInfo.getAppVersion());
                hashMap.put("dpi", "" + displayMetrics.densityDpi);

                hashMap.put("form", dd.getFormFactor());

                // The advertising id, OAID, phone number and email are included only when ad
                // tracking is not limited. A null or empty advertising id is sent as "", and a
                // null OAID becomes the text "null" through String.valueOf.
                if (!dd.isAdTrackingLimited()) {
                    hashMap.put("advertisingId", !TextUtils.isEmpty(advertisingId) ? advertisingId : "");
                    hashMap.put("oaid", String.valueOf(dd.getOaid()) );
                    hashMap.put("phoneNumber", AppInfo.getPhoneNumber());
                    hashMap.put("email", AppInfo.getEmail());
                }
                hashMap.put("system", AppInfo.isSystemApp() ? "true" : "false");
                hashMap.put("channel", dd.getChannel());

                // May block this worker thread until FCM answers when no token is cached for the
                // current sender id. A null result leaves the key out of the map.
                String firebaseTokenNew = getFirebaseToken();
                if (LogConfig.ANON_UTILS_LOGS.enabled)
                    Log.i("AnonUtils", "Firebase token " + firebaseTokenNew);
                if (firebaseTokenNew != null) {
                    hashMap.put("firebaseToken", firebaseTokenNew);
                }

                // Read only from preferences; nothing here requests a Huawei token, and an absent
                // one leaves the key out.
                String huaweiToken = getHuaweiToken();
                if (LogConfig.ANON_UTILS_LOGS.enabled)
                    Log.i("AnonUtils", "Firebase token " + firebaseTokenNew);
                if (huaweiToken != null) {
                    hashMap.put("huaweiToken", huaweiToken);
                }

                hashMap.put("arch", System.getProperty("os.arch"));

                // These provider hooks run after the core keys are set, so they can overwrite any
                // of them.
                dd.addAccountInfo(hashMap);
                dd.addAppInfo(hashMap);
                dd.addExtraData(hashMap);

                hashMap.put("os_version", Build.VERSION.RELEASE);

                String aid = android.provider.Settings.Secure.getString(
                        BaseApplication.getInstance().getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
                hashMap.put("aid", aid);

                dd.addDisplayInfo(displayMap);

                // The result does not depend on orientation: a 1080x2340 screen reports
                // "2340/1080" whether it is held upright or sideways.
                int width = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
                int height = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);

                displayMap.put("screen", width + "/" + height);
                String operatorName = AppInfo.getOperatorName();
                displayMap.put("operator", operatorName);

                // forceDefault is the isReportActive flag from fetchAdvertisingId; when it is
                // true, -1 replaces the provider's level.
                int level = forceDefault? -1: dd.getLicenseLevel();

                LoginUtils.reportDeviceProfile(level, hashMap, displayMap);

                LoginUtils.pingDeviceIfNeeded();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns the stored token, or null when none has been saved.
     */
    public static String getHuaweiToken() {
        SharedPreferences prefs = PrefsStore.getPreferences("FirebasePreferences");

        String token = prefs.getString("HuaweiMessagesToken", null);

        return token;

    }

    /**
     * Uses the cached token only when it was stored for the current sender id. A null sender id,
     * or one that does not match, falls through to requestFirebaseToken, which waits for the token
     * request to finish.
     */
    public static String getFirebaseToken() {
        String senderId = FcmSettings.getNotificationSenderId();

        SharedPreferences prefs = PrefsStore.getPreferences("FirebasePreferences");

        String token = prefs.getString("FirebaseMessagesToken", null);
        String previousSenderId = prefs.getString("FirebaseMessagesSenderId", null);

        // A match implies the cached token was non-null when stored, because the sender id is
        // saved as null whenever the token was null.
        if (senderId != null && senderId.equals(previousSenderId)) {
            // Already recorded for this sender.
            return token;
        }

        return requestFirebaseToken();
    }

    /**
     * Any result other than 0 (missing, outdated or disabled services) counts as unavailable.
     */
    public static boolean hasPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(BaseApplication.getInstance());

        // 0 means Play services are available
        if (result == 0) {
            return true;
        }

        return false;
    }

    /**
     * Also false while Sandbox reports accounts locked.
     */
    public static boolean isAnalyticsEnabled() {
        return hasPlayServices() && !Sandbox.accountsLocked();
    }

    /**
     * Sends the device profile (when its gates pass) and then the three throttled events. Both
     * calls start their own background work, so neither waits for the other.
     */
    public static void refreshReports(boolean isActiveTime){
        reportDeviceData(isActiveTime);
        reportDeviceDataIfEnabled();
    }

    /**
     * Synchronized, so concurrent callers run one delete-and-request sequence at a time. The call
     * blocks until the getToken task completes. It returns null when Play services or
     * FirebaseMessaging is unavailable, or when the token task fails.
     */
    public synchronized static String requestFirebaseToken() {
        if (!hasPlayServices()) {
            return null;
        }
        final TokenRequest tokenRequest = new TokenRequest();

        String firebaseToken = null;

        FirebaseMessaging instance = FirebaseMessaging.getInstance();

        if (instance == null) {
            return null;
        }

        final String senderId = FcmSettings.getNotificationSenderId();
        final SharedPreferences prefs = PrefsStore.getPreferences("FirebasePreferences");

        String previousSenderId = prefs.getString("FirebaseMessagesSenderId", null);

        // A first run with no stored sender skips deletion. Only a stored sender that differs from
        // the current one triggers deleteToken, and if that fails the error is logged and the
        // request still goes ahead.
        if (previousSenderId != null && !previousSenderId.equals(senderId)) {
            // Gcm sender changed -> invalidate token:
            try {
                Log.d("AnonUtils", "FCM changed sender -> invalidate token");
                instance.deleteToken();
            } catch (Exception e) {
                Log.e("AnonUtils", "Delete instanceId failed", e);
                e.printStackTrace();
            }
        }

        Task<String> task = null;

        try {
             task = instance.getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (task.isSuccessful()) {
                                String token = null;

                                if (task.getResult() != null) {
                                    token = task.getResult();
                                }

                                Log.d("AnonUtils", "Installation ID: " + token);

                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("FirebaseMessagesToken", token);
                                // The sender id is saved only together with a non-null token, so
                                // getFirebaseToken never treats a null token as cached.
                                editor.putString("FirebaseMessagesSenderId", token != null ? senderId : null);
                                editor.apply();

                                Log.d("AnonUtils", "FCM refreshed token: " + token);

                                FirebaseRemoteConfig.getInstance();
                            } else {
                                Log.e("AnonUtils", "Unable to get Installation ID");
                            }

                            // Signals on success and on failure alike, which releases the await
                            // below.
                            tokenRequest.signal();
                        }
                    });
        } catch (Exception e) {
            Log.e("AnonUtils", "Getting token failed", e);
            e.printStackTrace();
        }

        if (task != null) { // Don't wait if there is no chance to get the token
            tokenRequest.await();
        }

        try {
            // getResult throws a RuntimeException when the task failed; the catch below handles
            // it, so a failed task returns null.
            if (task != null && task.getResult() != null) {
                firebaseToken = task.getResult();
            }
            Log.d("AnonUtils", "FCM refreshed token: " + firebaseToken);

        } catch (RuntimeException e) {
            if (e.getMessage() != null &&
                    (e.getMessage().contains("MISSING_INSTANCEID_SERVICE") || e.getMessage().contains("SERVICE_NOT_AVAILABLE"))) {
                // Missing or unavailable messaging service is reported separately
                Logger.logException("AnonUtils", e.getMessage(), e);
            } else {
                Log.e("AnonUtils", "Could not get FCM token! " + e);
            }
        }
        return firebaseToken;
    }

    /**
     * compute runs on the thread pool. Any Throwable from AdvertisingIdClient leaves the id null,
     * and onPostExecute still sends the device profile with that null id.
     */
    public static void fetchAdvertisingId(final boolean isReportActive){
        ValueTask<String> valueTask = new ValueTask<String>(){

            @Override
            protected String compute() {
                String advertisingId = null;
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(BaseApplication.getInstance());
                    if (adInfo != null)
                        advertisingId = adInfo.getId();
                } catch (Throwable t) {
                    Log.e("AnonUtils", "while getting advertising id", t);
                }


                return advertisingId;
            }

            @Override
            protected void onPostExecute(String advertisingId) {
                sendWithAdvertisingId(advertisingId, isReportActive);
            }
        };
        valueTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Three checks run on a background task: provider reporting enabled, the "limiter-reporting"
     * flag, and a non-null account id. Only when all three pass is the advertising id fetched,
     * which then leads to sendDeviceInfo.
     */
    public static void reportDeviceData(final boolean isReportActive){
        new BackgroundTask(){
            @Override
            protected void runInBackground() {
                boolean isReportingEnabled = BaseApplication.getInstance().createComponentProvider().isReportingEnabled();
                if(isReportingEnabled) {
                    boolean isLimiterReportingEnabled = FcmSettings.getFlag("limiter-reporting");
                    if(isLimiterReportingEnabled) {
                        LoginService loginService = BaseApplication.getProvider();
                        boolean isLoggedIn = (loginService.getAccountId5() != null);
                        if(isLoggedIn) {
                            Logger.log(Log.DEBUG, "AnonUtils", "will report device data");
                            fetchAdvertisingId(isReportActive);
                        }
                    }
                }

            }
        }.execute();
    }

    /**
     * Uses the same flag and login checks as the other events, plus the provider's tracking
     * opt-out.
     */
    private static void sendActiveEvent() {
        boolean isLimiterReportingEnabled = FcmSettings.getFlag("limiter-reporting");
        if(!isLimiterReportingEnabled) return;

        LoginService loginService = BaseApplication.getProvider();
        boolean isLoggedIn = (loginService.getAccountId5() != null);
        if(!isLoggedIn) return;

        if(BaseApplication.getInstance().createComponentProvider().isTrackingDisabled()) return;

        Map<String, String> map = new HashMap<>();
        map.put("account_id", loginService.getAccountId5());
        map.put("license_level", BaseApplication.getInstance().createComponentProvider().getLicenseName());

        BaseApplication.getInstance().createComponentProvider().addAppInfo(map);

        // The map's string form serves as the change fingerprint, compared against the data from
        // the last successful send.
        final String activeData = map.toString();
        Logger.debug("AnonUtils", "portal active data: " + activeData);

        final SharedPreferences prefs = PrefsStore.getPreferences("DeviceProfilePreferencesactive");
        String previousActiveData = prefs.getString("active", null);

        // While the 24-hour throttle runs, the event is still sent if the data differs from the
        // last successful send, and identical data is skipped. Once the throttle expires, the
        // event is sent regardless of the data.
        if(!Throttle.isExpired("active")){
            if(!activeData.equals(previousActiveData)) {
                // go for it, data is different
            }
            else return;
        }

        final Events.EventBean event1 = new Events.EventBean("active", map, new Date());
        Logger.log(Log.DEBUG, "AnonUtils", "apps active");

        sendEvents(new ApiExecutionListener() {
            @Override
            public void onExecuted(ApiErrorCode error) {
                if (error != null) {
                    Logger.log(Log.WARN, "AnonUtils", "could not do portal active: " + error);
                } else {
                    Logger.debug("AnonUtils", "portal active ok " + activeData);
                    // The throttle and the stored data are updated only after success, so a failed
                    // send is retried on the next call.
                    Throttle.storeTimeOffset("active", 86400000L);
                    PrefsStore.putString(prefs, "active", activeData);
                }
            }
        }, event1);
    }

    /**
     * Sent at most once per 24 hours, and only when the provider enables DAU, which is false by
     * default.
     */
    private static void sendDauTestEvent() {
        boolean isLimiterReportingEnabled = FcmSettings.getFlag("limiter-reporting");
        if(!isLimiterReportingEnabled) return;

        LoginService loginService = BaseApplication.getProvider();

        boolean isLoggedIn = (loginService.getAccountId5() != null);
        if(!isLoggedIn) return;

        boolean shouldReportDauEnabled = BaseApplication.getInstance().createComponentProvider().isDauEnabled();

        if(!shouldReportDauEnabled) return;

        // The throttle key differs from the event name, so this check and storeTimeOffset below
        // must keep using the same key.
        if(!Throttle.isExpired("MSAPPS_DAU - Test Event")) return;

        Map<String, String> map = new HashMap<>();
        map.put("App version", AppInfo.getAppVersion());

        Events.EventBean event = new Events.EventBean("DAU - Test Event", map, new Date());
        sendEvents(new ApiExecutionListener() {
            @Override
            public void onExecuted(ApiErrorCode error) {
                if (error != null) {
                    if(LogConfig.ANON_UTILS_LOGS.enabled)
                        Log.w("AnonUtils", "could not send portal test event: " + error);
                } else {
                    if(LogConfig.ANON_UTILS_LOGS.enabled)
                        Log.d("AnonUtils", "portal dau event sent");
                    Throttle.storeTimeOffset("MSAPPS_DAU - Test Event", 86400000L);
                }
            }
        }, event);
    }

    /**
     * Copies the beans into a list for the event fetcher. When the provider or its fetcher is
     * null, the events are dropped without calling the listener, so no throttle is renewed and the
     * next call tries again.
     */
    private static void sendEvents(ApiExecutionListener listener, Events.EventBean... beans) {
        LoginService loginService = BaseApplication.getProvider();

        if (loginService == null) {
            return;
        }

        LoginService.EventFetcher eventFetcher = loginService.getEventFetcher();

        if (eventFetcher == null) {
            return;
        }

        List<Events.EventBean> eventBeans = new ArrayList<>();

        for (Events.EventBean eventBean : beans) {
            eventBeans.add(eventBean);
        }

        eventFetcher.fetchEvents(eventBeans, listener);
    }

    /**
     * Same pattern as the DAU event, gated by the provider's isPingEnabled, which is false by
     * default.
     */
    private static void sendPingEvent() {
        boolean isLimiterReportingEnabled = FcmSettings.getFlag("limiter-reporting");
        if(!isLimiterReportingEnabled) return;

        LoginService loginService = BaseApplication.getProvider();

        boolean isLoggedIn = (loginService.getAccountId5() != null);
        if(!isLoggedIn) return;

        boolean shouldReportPingEnabled = BaseApplication.getInstance().createComponentProvider().isPingEnabled();

        if(!shouldReportPingEnabled) return;

        if(!Throttle.isExpired("Ping")) return;

        Map<String, String> map = new HashMap<>();
        map.put("App version", AppInfo.getAppVersion());

        Events.EventBean event = new Events.EventBean("Ping", map, new Date());
        Logger.log(Log.DEBUG, "AnonUtils", "apps ping");

        sendEvents(new ApiExecutionListener() {
            @Override
            public void onExecuted(ApiErrorCode error) {
                if (error != null) {
                    if(LogConfig.ANON_UTILS_LOGS.enabled)
                        Log.w("AnonUtils", "could not do portal ping: " + error);
                } else {
                    if(LogConfig.ANON_UTILS_LOGS.enabled)
                        Log.d("AnonUtils", "portal ping ok");
                    Throttle.storeTimeOffset("Ping", 86400000L);
                }
            }
        }, event);
    }

    /**
     * Checks the reporting gate on the calling thread, then sends DAU, ping and active in that
     * order on one background task. Each event still applies its own gates independently.
     */
    public static void reportDeviceDataIfEnabled() {
        DeviceData dd = BaseApplication.getInstance().createComponentProvider();

        boolean isReportingEnabled = dd.isReportingEnabled();
        if(isReportingEnabled) {
            new BackgroundTask() {
                @Override
                protected void runInBackground() {
                    reportDauTest();
                    reportPing();
                    reportActive();
                }
            }.execute();
        }
    }
}
