/*
 * Manages the signed-in account behind the login screens: it turns a stored API token into a
 * ConnectUser, runs sign-in, sign-up, verification and sign-out requests against the server, and
 * broadcasts AccountEvent notifications to registered listeners. Most sign-in requests finish in
 * TokenResultCallback, which hands the returned ApiToken to storeUser. The store completion then
 * rebuilds currentUser in refreshUserFromToken, schedules the next token refresh through
 * refreshRunnable on the application handler, and fires loggedIn. The hosting activity binds
 * itself through onCreate, onStart, onNewIntent and onResume so getView has a dialog host, and
 * onResume also creates the per-connect-type LoginHandlers. init must run first so the token,
 * helper and receivers exist.
 */
package app.connect.user;

import app.common.BooleanHolder;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import com.fenlerel.android.ActivityUtils;
import com.fenlerel.android.BaseApplication;
import com.fenlerel.android.TraceUtils;
import com.fenlerel.connect.client.connect.ApiTokenAndExpiration;
import com.fenlerel.connect.client.utils.ConnectLog;
import com.fenlerel.connect.client.utils.DialogLoader;
import com.fenlerel.connect.client.utils.NetworkActions;
import com.fenlerel.connect.client.utils.PrefsStore;
import com.fenlerel.connect.common.api.Applications;
import com.fenlerel.connect.common.api.Auth;
import com.fenlerel.connect.common.api.Connect;
import com.fenlerel.connect.common.api.Events;
import com.fenlerel.connect.common.api.Payments;
import com.fenlerel.connect.common.beans.ApiToken;
import com.fenlerel.connect.common.beans.ConnectType;
import com.fenlerel.connect.common.beans.UserProfile;
import com.fenlerel.connect.common.io.ApiErrorCode;
import com.fenlerel.connect.common.io.ApiException;
import com.fenlerel.connect.common.io.CommandClient;
import com.fenlerel.connect.common.io.CommandServer;
import com.fenlerel.connect.common.util.ApiExecutionListener;

import app.accounts.AccountManagerUtilsKt;
import app.accounts.AuthenticatorUtilsKt;

import java.util.function.Consumer;

import api.client.ApiClient;
import api.client.ApiResponse;
import api.client.RemoteCall;
import api.client.ResponseCallback;

import connect.ConnectApp;
import connect.CurrentAccountUtils;
import connect.AccountDataSync;

import app.debug.Debug;

import broadcast.LocalBroadcaster;

import dialogs.CompactSignInDialog;
import debug.ThreadUtils;
import account.dialogs.SignInDialog;
import account.dialogs.SignOutTask;
import account.dialogs.SignUpDialog;
import account.dialogs.ToolbarDialog;
import account.dialogs.UserSettingsDialog;

import display.AppInfo;

import com.facebook.FacebookSdk;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

import logging.Logger;

import account.login.DialogController;
import account.login.LoginEnvironment;
import account.login.LoginDialogsActivity;
import account.login.LoginCallback;
import account.login.LoginService;
import account.login.LoginUiHooks;

import json.JsonObject;

import settings.AppSettings;

import kotlinx.coroutines.Job;

import urls.UrlUtils;

/**
 * Also acts as the PaymentsListener, so purchases loaded elsewhere are saved against whichever
 * account is signed in when they arrive.
 */
public class ConnectUserManager implements LoginService.PaymentsListener {
    static {
        // Runs once when the class loads, so every CommandClient server error is routed to
        // logServerError and reported through Debug.reportFailure, whichever instance made the
        // call.
        CommandClient.setServerErrorCb((method, request, code, params, response) ->
                logServerError(method, request, code, params, response));
    }

    /**
     * Weak so this long-lived manager does not keep a finished activity alive; once the activity
     * is collected, getView returns null and the dialog and notify methods do nothing.
     */
    private WeakReference<LoginDialogsActivity> viewRef;

    /**
     * Token callback stored by setTokenCallback; completePendingLogin delivers one token to it and
     * then clears it. Volatile because it is set and read from different callers.
     */
    private volatile LoginService.TokenCallback session;

    /**
     * Called from onPause when set; null means nothing extra happens on pause.
     */
    private volatile LifecycleListener pauseListener;

    /**
     * Created once in initialize; its non-null value is also the guard that keeps the
     * ApiErrorReceiver from being registered a second time.
     */
    private UserRefreshReceiver refreshReceiver;

    /**
     * Created lazily in initialize under profileLock.
     */
    private UserCache cache;

    // user
    private ConnectUser currentUser;

    /**
     * Created by whichever of initialize or onCreate runs first. onSaveInstanceState uses it
     * without a null check, so one of those must have run before.
     */
    private ConnectHelper connectHelper;

    /**
     * Built lazily by getSyncEnabled; its value is read from preferences only once, at
     * construction.
     */
    private EnabledFlag syncEnabled;

    /**
     * Set by showSettings; dismissSettings closes and clears it once nobody is signed in, and
     * onResume asks it to reload the profile.
     */
    private UserSettingsDialog settingsDialog;

    /**
     * A synchronized list still needs its own monitor held while iterating, which
     * fireEventWithMeta does; add and remove use the list's internal locking.
     */
    private final List<UserEventListener> listeners = Collections.synchronizedList(new ArrayList<>());

    /**
     * Guards the swap of currentUser and reloaded in refreshUserFromToken; notifyAll runs on it
     * after every swap so any thread waiting on it wakes up.
     */
    private final Object userLock = new Object();
    /**
     * Serialises initialize so concurrent init calls cannot create duplicate helpers, receivers or
     * caches.
     */
    private final Object profileLock = new Object();

    /**
     * Becomes true after the first refreshUserFromToken; initialize then skips its synchronous
     * token read so stored data cannot overwrite a newer result.
     */
    private volatile boolean reloaded = false;

    /**
     * One LoginHandler per connect type id, filled in onResume; before that, lookups return null
     * and the loops in onDestroy and onActivityResult skip missing entries.
     */
    private final Map<Long, LoginHandler> connectTypeHandlers = new HashMap<>();

    /**
     * A single instance, so removeCallbacks in postRefresh and onPause can cancel whatever refresh
     * is already posted.
     */
    private final RefreshTokenRunnable refreshRunnable = new RefreshTokenRunnable();

    /**
     * Replaced on every refreshUserFromToken; addLogin, removeLogin, verify and mergeAccount take
     * the account from whichever instance is current.
     */
    private AccountDataSync userEvents = new AccountDataSync.SecondaryAccountSync(this);
    /**
     * Java string concatenation turns null into "null", so the initial key is "null(common)" until
     * refreshUserFromToken rebuilds it from the account id.
     */
    private AccountDataSync commonEvents = new AccountDataSync.PrimaryAccountSync(this, null, null + "(common)");
    private boolean initialized = false;

    /**
     * Stored at construction; no method here reads it.
     */
    private final LoginEnvironment hostConfig;

    /**
     * UI hooks notified about premium state, logins and payment ownership; also supplies defaults
     * such as isEnabledByDefault.
     */
    private final LoginUiHooks appEnvironment;

    /**
     * Read once at construction; createApiClient and every ConnectUser use this value, while
     * signInByToken and DeviceProfileSender read AppInfo.getServerUrl() again at call time.
     */
    private String serverUrl;

    /**
     * Only stores the two collaborators and captures the server URL; tokens, helpers and receivers
     * are created later by init.
     */
    public ConnectUserManager(LoginEnvironment hostConfig, LoginUiHooks loginEnvironment) {
        this.hostConfig = hostConfig;
        this.appEnvironment = loginEnvironment;
        serverUrl = AppInfo.getServerUrl();
    }

    /**
     * Creates an ApiClient for the current server URL.
     */
    private ApiClient createApiClient() {
        // Goes through createClientForUrl so the current account key is read on every call rather
        // than cached.
        return createClientForUrl(serverUrl);
    }

    /**
     * The current account key becomes the client prefix, tying requests to the active account.
     */
    private static ApiClient createClientForUrl(String url) {
        return buildClient(url, CurrentAccountUtils.getCurrentAccountKey());
    }

    /**
     * Base API URL and app name come from FcmSettings; the server URL fills the fourth argument
     * and the last two are left null.
     */
    static private ApiClient buildClient(String url, String prefix) {
        return new ApiClient(FcmSettings.getApiUrl(), FcmSettings.getAppName(), prefix, url, null, null);
    }

    /**
     * Same as buildClient except for the fifth argument; signInByToken passes the sign-in token
     * there.
     */
    static private ApiClient buildClientWithExtra(String url, String prefix, String extra) {
        return new ApiClient(FcmSettings.getApiUrl(), FcmSettings.getAppName(), prefix, url, extra, null);
    }

    /**
     * @return true if the intent is a verify intent, false otherwise
     */
    private boolean handleVerifyIntent(Intent intent) {
        ConnectLog.log("checkIfIntentVerify");
        // Null unless the intent's data URI starts with the verification URL.
        VerifyLink verifyLink = VerifyLink.fromIntent(intent);
        ConnectLog.log(verifyLink);
        if (verifyLink == null) {
            return false;
        } else {
            // The verify request runs asynchronously, so the method reports true as soon as it is
            // queued; only a failure reaches the user, as a sign-up error on the current view.
            ApiClient client = createApiClient();
            Auth auth = client.createProxy(Auth.class);
            client.call(auth.verify(verifyLink.getAccountId(), verifyLink.getCode())).executeAsync(new ResponseCallback<Void>() {
                @Override
                public void onResponse(ApiResponse<Void> response) {
                    ConnectLog.log("auth.verify onResult", response, response.isSuccess());
                    if (!response.isSuccess()) {
                        SignUpDialog.showErrorMessage(getView(), response.getErrorCode());
                    }
                }

                @Override
                public boolean isCancelled() {
                    // Never cancelled, so the response is always delivered.
                    return false;
                }
            });
            return true;
        }
    }

    /**
     * Acts only while the settings dialog is open and nobody is signed in. With signIn true it
     * reopens the login dialog prefilled with email, which is how updateUserFull passes the
     * previous login to the user after a sign-out.
     */
    private void dismissSettings(boolean signIn, String email) {
        // Local copy so the null check and the dismiss act on the same dialog.
        ToolbarDialog sd = settingsDialog;

        if (sd != null && !isLoggedIn()) {
            sd.dismiss();
            settingsDialog = null;
            if (signIn) {
                showLogin(false, 0, appEnvironment.isPremiumRequired(), true).showCustomSignIn(email);
            }
        }
    }

    /**
     * A delay of -1 means the caller already has the token: the refresh is posted for when that
     * token is about to expire, or not at all for null data. Any other delay reloads the token
     * asynchronously and posts after that delay only if one exists; refreshApiAccess passes 60000
     * while offline to retry a minute later.
     */
    private void postRefresh(long delay, ApiTokenAndExpiration data) {
        ConnectLog.log("postRefreshApiAccess");
        Handler handler = BaseApplication.handler;
        // ensure only one posted Callback at a time
        handler.removeCallbacks(refreshRunnable);

        if (delay != -1L) {
            loadTokenWithCallback(token -> onCachedTokenLoaded(delay, token));
        } else {
            ConnectLog.log("loaded token from cache", data);
            if (data != null) {
                // computeAboutToExpireDelta gives the wait until the token nears expiry; each
                // successful refresh stores a new token, which posts the next one, so refreshes
                // keep chaining while signed in.
                handler.postDelayed(refreshRunnable, data.computeAboutToExpireDelta());
            }
        }
    }

    /**
     * refresh token and user information from server
     */
    private void refreshApiAccess() {
        // Any throwable is caught and logged so a failing refresh never escapes the handler's
        // runnable.
        try {
            // refresh token first
            ConnectUser user = getCurrentUser();
            ConnectLog.log("refreshApiAccess", user);

            // No user means no refresh and nothing rescheduled, which ends the refresh chain after
            // sign-out.
            if (user == null)
                return;

            // An expired token is not refreshed; the user is cleared with signIn false and
            // keepLogin true.
            if (user.isExpired()) {
                updateUser(false, true, null);
                return;
            }

            // While offline no request is sent; a retry is scheduled instead.
            if (!NetworkActions.isConnected()) {
                //retry again in 60 sec
                postRefresh(60000L, null);
                return;
            }

            // On success the new token is stored with copy true; storing calls onTokenStored,
            // which posts the next refresh from the new expiry.
            user.refreshToken().executeAsync(new ResponseCallback<ApiToken>() {
                // Runs after the new token is stored, so the account sync sees the refreshed user;
                // skipped when the sync preference is off.
                private void refreshIfSynced() {
                    if (ConnectUserManager.this.isSyncEnabled()) {
                        notifyUserChanged(false, null);
                    }
                }

                @Override
                public void onResponse(ApiResponse<ApiToken> response) {
                    ConnectLog.log("refreshApiAccess", response, response.isSuccess());

                    // Country and language headers are saved even when the response is a failure.
                    storeCountryAndLanguage(response);

                    if (!response.isSuccess()) {
                        // An error coded clientError leaves the current user in place; any other
                        // error clears the user with signIn true, which may reopen the login
                        // dialog from an open settings screen.
                        if (!ApiErrorCode.clientError.equals(response.getErrorCode())) {
                            // logout on bad token
                            ConnectUserManager.this.updateUser(true, true, null);
                        }
                    } else {
                        storeUser(response.getValue(), true, () -> refreshIfSynced());
                    }
                }

                @Override
                public boolean isCancelled() {
                    return false;
                }
            });
        } catch (Throwable t) {
            ConnectLog.log("refreshApiAccess", t);
        }
    }

    /**
     * Unlike buildClient, the base URL is the events endpoint, no server URL is passed, and the
     * application's events user and device ids fill the last two arguments.
     */
    public static ApiClient createEventsClient() {
        String url = UrlUtils.buildUrl("/events");
        String appId = FcmSettings.getAppName();
        String installId = CurrentAccountUtils.getCurrentAccountKey();
        return new ApiClient(url, appId, installId, null, BaseApplication.get().getEventsUserId(),
                BaseApplication.get().getEventsDeviceId());
    }

    /**
     * Returns the single manager held by the application object; the cast requires that object to
     * be a ConnectApp.
     */
    @Deprecated
    public static ConnectUserManager getInstance() {
        return ((ConnectApp) BaseApplication.get()).getConnectManager();
    }

    /**
     * The request runs synchronously on the calling thread through executeSync, then the response
     * is handed to callback.onResponse; the callback's cancellation flag is read once, before the
     * request.
     */
    private static void savePaymentsAsync(ApiClient client, List<Payments.PaymentIn> paymentInList,
                                          ResponseCallback<Map<String, Payments.SavePaymentResult>> callback) {
        callback.onResponse(client.call(client.createProxy(Payments.class).savePayments(paymentInList))
                .executeSync(callback.isCancelled()));
    }

    /**
     * Lazy creation without its own locking; initialize calls it while holding profileLock.
     */
    private EnabledFlag getSyncEnabled() {
        if (syncEnabled == null) {
            syncEnabled = new EnabledFlag();
        }
        return syncEnabled;
    }

    /**
     * Saves the server's country and lang_norm headers into preferences when present. A country
     * header also tells the UI hooks that premium state may have changed; getCountry returns its
     * default string until a country is stored.
     */
    private void storeCountryAndLanguage(ApiResponse<?> response) {
        if (response != null) {
            String country = response.getHeader("country");
            ConnectLog.log("got country : ", country);
            if (country != null) {
                PrefsStore.putString2("com.fenlerel.connect.client.connect.d", "COUNTRY", country);
                appEnvironment.onPremiumChanged(true);
            }
            String lang = response.getHeader("lang_norm");
            ConnectLog.log("got lang_norm : ", lang);
            if (lang != null) {
                PrefsStore.putString2("com.fenlerel.connect.client.connect.d", "LANG_NORM", lang);
            }
        }
    }

    /**
     * Reads the JSON token saved in AppSettings under the account-manager key prefix; returns null
     * when nothing is stored or the JSON cannot be parsed, with the exception swallowed.
     */
    private static ApiTokenAndExpiration loadCachedToken() {
        String prevToken = AppSettings.DEFAULT.getString(AccountManagerUtilsKt.getTokenKeyPrefix());
        ApiTokenAndExpiration cachedTokenData = null;
        if (prevToken != null) {
            try {
                cachedTokenData = CommandServer.MAPPER.readValue(prevToken, ApiTokenAndExpiration.class);
            } catch (Throwable t) {
                // ignore
            }
        }
        return cachedTokenData;
    }

    /**
     * Reads the field once into a local so the null check and the read use the same user.
     */
    private String getUserId() {
        ConnectUser user = currentUser;
        return user != null ? user.getAccountId() : null;
    }

    /**
     * Two token loads happen here: an asynchronous one through the authenticator, which rebuilds
     * the user and starts auto sign-in, and, if no refresh has completed yet, a synchronous read
     * so currentUser is usable at once. Facebook SDK setup runs after the lock is released.
     */
    private void initialize() {
        appEnvironment.onInit();
        synchronized (profileLock) {
            getSyncEnabled();

            if (connectHelper == null) {
                connectHelper = new ConnectHelper(this);
            }

            // Asynchronous; its callback can arrive after the synchronous branch below and then
            // replaces the user again.
            loadTokenWithCallback(this::onTokenRefreshed);

            if (!reloaded) {
                ApiTokenAndExpiration data;
                // With the account manager in use, the token written by saveToken is read from
                // preferences; otherwise the JSON copy kept in AppSettings.
                if (!AuthenticatorUtilsKt.isAccountManagerIgnored()) {
                    data = loadTokenFromPrefs();
                } else {
                    data = loadCachedToken();
                }
                // With no stored token, currentUser stays null and reloaded stays false until the
                // asynchronous load completes.
                if (data != null) {
                    // do only when cached data exists
                    refreshUserFromToken(data);
                }
            }

            // Only the ApiErrorReceiver is registered with the local broadcaster for the API_ERROR
            // action; the null check makes this a once-only step.
            if (refreshReceiver == null) {
                refreshReceiver = new UserRefreshReceiver();
                LocalBroadcaster.getInstance(BaseApplication.getInstance()).registerReceiver(new ApiErrorReceiver(),
                        new IntentFilter("com.fenlerel.connect.API_ERROR"));
            }
            if (cache == null) {
                cache = new UserCache();
            }
        }

        initFacebookSdk();
    }

    /**
     * Defaults to false, so initFacebookSdk does nothing until this preference is switched on.
     */
    private boolean isNetworkOpsEnabled() {
        return PrefsStore.getBoolean2("com.fenlerel.connect.client.connect.d", "NETWORK_OPS_ENABLED", false);
    }

    /**
     * Completion of the first asynchronous token load: rebuild the user first, so auto sign-in
     * sees the loaded account, then start auto sign-in with an empty completion.
     */
    private void onTokenRefreshed(ApiTokenAndExpiration data) {
        refreshUserFromToken(data);
        AuthenticatorUtilsKt.launchAutoSignIn(this, () -> {});
    }

    /**
     * Adapts a Java Consumer to the Kotlin lambda that launchGetToken expects, which must return
     * Unit.
     */
    private static Unit consumeToken(Consumer<ApiTokenAndExpiration> callbackFlag, ApiTokenAndExpiration s) {
        callbackFlag.accept(s);
        return Unit.INSTANCE;
    }

    /**
     * Writes the same preference key that loadTokenFromPrefs reads.
     */
    public static void saveToken(ApiTokenAndExpiration tokenAndExpiration) {
        PrefsStore.putObject("com.fenlerel.connect.client.connect.d",
                "com.fenlerel.connect.client.connect.ApiTokenAndExpiration", tokenAndExpiration);
    }

    /**
     * Posts the next refresh after the delay only when a stored token exists, so offline retries
     * stop once the user has signed out.
     */
    private void onCachedTokenLoaded(long delay, ApiTokenAndExpiration result) {
        ConnectLog.log("loaded token from cache", result);
        if (result != null) {
            BaseApplication.handler.postDelayed(refreshRunnable, delay);
        }
    }

    /**
     * A null resultData stores no token, which signs the user out; copy is passed on to
     * launchSetToken. After storing, onTokenStored rebuilds the user, schedules the refresh and
     * then runs onStored.
     */
    private void storeUser(ApiToken resultData, boolean copy, Runnable onStored) {
        ConnectLog.log("store user", resultData);
        ApiTokenAndExpiration tokenAndExpiration = resultData == null ? null : new ApiTokenAndExpiration(resultData);
        AuthenticatorUtilsKt.launchSetToken(this, tokenAndExpiration, copy, token -> onTokenStored(onStored, token));
    }

    /**
     * Only forwards to signOutWithCallbacks; postSignOut uses it as the target of its posted
     * lambda.
     */
    private void signOutWithCallbacks2(api.client.ErrorCallback i0, api.client.ErrorCallback i1, BooleanHolder i2) {
        signOutWithCallbacks(i0, i1, i2);
    }

    /**
     * Uses whichever userEvents instance refreshUserFromToken last installed, so the sync runs for
     * the current account.
     */
    private void notifyUserChanged(boolean signOut, String email) {
        userEvents.syncNow(false, signOut, email);
    }

    /**
     * Completion of launchUpdateToken: rebuilds the user from the updated token, fires
     * profileChanged, updates the user-id observer, and runs the caller's runnable through
     * runSafely.
     */
    private Unit onProfileStored(Runnable runnable, ApiTokenAndExpiration tokenAndExpiration) {
        refreshUserFromToken(tokenAndExpiration);
        onProfileChanged();
        AppInfo.runSafely(runnable);
        return Unit.INSTANCE;
    }

    /**
     * fireEvent and fireEventWithData both end in fireEventWithMeta, with null filling the missing
     * data and meta.
     */
    private void fireEvent(AccountEvent.EventType type) {
        fireEventWithData(type, null);
    }

    /**
     * Reports sign-out as done with no error and no retry; used when there is no user to sign out.
     */
    private static void completeSignOut(api.client.ErrorCallback callback) {
        if (callback != null) {
            callback.onResult(null, false);
        }
    }

    private void fireEventWithData(AccountEvent.EventType type, Object data) {
        fireEventWithMeta(type, data, null);
    }

    /**
     * Finish action of the server sign-out call. The connect type is read from the captured user
     * before clearing. The method then blocks on a ConditionVariable until the cleared token is
     * stored, and only after that asks that type's LoginHandler to sign out of the provider.
     */
    private void onBeforeSignOut(ConnectUser user, BooleanHolder meta) {
        long connectType = user.currentProfile().getConnectType();
        ConnectLog.log("logout user event before execution ");
        ConditionVariable variable = new ConditionVariable();
        updateUserWithMeta(false, true, variable::open, meta);
        variable.block();
        LoginHandler handler = connectTypeHandlers.get(connectType);
        if (handler != null) {
            handler.signOut();
        }
    }

    /**
     * A fresh AccountEvent is built for each listener. Listeners run synchronously on the caller's
     * thread while the list's monitor is held.
     */
    private void fireEventWithMeta(AccountEvent.EventType type, Object data, BooleanHolder meta) {
        ConnectLog.log("will trigger fenlerel connect event", type);
        synchronized (listeners) {
            for (UserEventListener listener : listeners) {
                listener.onUserEvent(new AccountEvent(type, data, meta));
            }
        }
    }

    /**
     * Completion of storing a null token. Without copy, it fires loggedOut, may dismiss settings
     * and reopen login, and runs done at once. With copy, done and the dismissal wait for a
     * one-shot app listener that relaunches auto sign-in when the app reports ready, while
     * loggedOut fires immediately after the listener is registered.
     */
    private void onUserCleared(boolean copy, ConnectUser user, BooleanHolder meta, boolean signIn, String email,
                               Runnable done) {
        if (!copy) {
            fireEventWithMeta(AccountEvent.EventType.loggedOut, user, meta);
            dismissSettings(signIn, email);
            AppInfo.runSafely(done);
            return;
        }
        // when the token was copied, wait for the account sync before finishing
        BaseApplication.get().addAppListener(new LoginService.AppListener() {
            // The listener removes itself first so a later onReady cannot repeat the dismissal or
            // run done twice.
            private void finish(boolean signIn, String email, Runnable done) {
                BaseApplication.get().removeAppListener(this);
                dismissSettings(signIn, email);
                AppInfo.runSafely(done);
            }

            @Override
            public void onReady() {
                AuthenticatorUtilsKt.launchAutoSignIn(ConnectUserManager.this, () -> finish(signIn, email, done));
            }
        });
        fireEventWithMeta(AccountEvent.EventType.loggedOut, user, meta);
    }

    /**
     * Builds one report: the error code and method on the first line, then params and the raw
     * response on separate lines.
     */
    private static void logServerError(Method method, JsonObject request, ApiErrorCode code, Map params,
                                       String response) {
        Debug.reportFailure(code + " " + method + "\n" + params + "\n" + response);
    }

    /**
     * postRefresh with -1 schedules the next refresh from this token's expiry, or nothing when the
     * token is null. When the server marks the user as new, data held by an account sync with no
     * account and no key is copied into the new user's sync, before onStored runs.
     */
    private Unit onTokenStored(Runnable onStored, ApiTokenAndExpiration tokenAndExpiration) {
        postRefresh(-1L, tokenAndExpiration);
        refreshUserFromToken(tokenAndExpiration);
        ConnectUser user = getCurrentUser();
        AccountDataSync events = getUserEvents();
        if (user != null && user.getTokenAndExpiration().getApiToken().isUserNew()) {
            account.login.PrefsStore.StoreCopier.copyAll(new AccountDataSync.SecondaryAccountSync(this, null, null), events);
        }
        AppInfo.runSafely(onStored);
        return Unit.INSTANCE;
    }

    /**
     * The Job from launchGetToken is returned, but callers here ignore it; the token arrives later
     * through the consumer.
     */
    private static Job loadTokenWithCallback(Consumer<ApiTokenAndExpiration> callback) {
        return AuthenticatorUtilsKt.launchGetToken(token -> consumeToken(callback, token));
    }

    /**
     * Returns null when nothing has been saved under the token key.
     */
    public static ApiTokenAndExpiration loadTokenFromPrefs() {
        return PrefsStore.getObject(ApiTokenAndExpiration.class,
                "com.fenlerel.connect.client.connect.d",
                "com.fenlerel.connect.client.connect.ApiTokenAndExpiration", null);
    }

    /**
     * Runs through a fresh events client on each call; the result or error is delivered to
     * callback by callWithErrorHandler.
     */
    public static void logEvents(List<Events.EventBean> events, api.client.ErrorCallback callback) {
        ApiClient client = createEventsClient();
        client.call(client.createProxy(Events.class).logEvents(events)).callWithErrorHandler(callback);
    }

    /**
     * Pushes the current account id to UserIdObserver, or null when signed out; runs after every
     * user rebuild and every profile change.
     */
    private void notifyUserId() {
        UserIdObserver.onUserIdChanged(getUserId());
    }

    /**
     * Saves the helper's state into the bundle; onCreate restores it.
     */
    public void onSaveInstanceState(Bundle bundle) {
        connectHelper.saveState(bundle);
    }

    /**
     * Only rebinds the view; onResume does the rest of the activity setup.
     */
    public void onStart(LoginDialogsActivity view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * Public entry point for initialize; must run before the token is loaded and the helper and
     * receivers exist.
     */
    public void init() {
        initialize();
    }

    /**
     * Only rebinds the view; the new intent is not inspected here, and verify links are handled in
     * onResume from the activity's current intent.
     */
    public void onNewIntent(LoginDialogsActivity view, Intent intent) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * Fully synchronous: it blocks on the request, then on the token store through a
     * ConditionVariable, so it returns true only after the user is rebuilt and loggedIn has fired.
     * The callback's onResponse is empty and only its isCancelled value is used. Any failure or
     * throwable yields false.
     */
    protected boolean connectById(long id, String code, String origin) {
        try {
            ConnectLog.log("connectById", id, code);
            ApiClient client = createApiClient();
            Connect connect = client.createProxy(Connect.class);
            ResponseCallback<ApiToken> callback = new ResponseCallback<ApiToken>() {
                @Override
                public void onResponse(ApiResponse<ApiToken> response) {
                }

                @Override
                public boolean isCancelled() {
                    return false;
                }
            };
            ApiResponse response = client.call(connect.connectById(id, code)).executeSync(callback.isCancelled());
            ConnectLog.log("connect.connectById.result", response, response.isSuccess());
            storeCountryAndLanguage(response);
            if (response.isSuccess()) {
                ConditionVariable variable = new ConditionVariable();
                storeUser((ApiToken) response.getValue(), false, variable::open);
                variable.block();
                fireEventWithData(AccountEvent.EventType.loggedIn, origin);
                if (isSyncEnabled()) {
                    notifyUserChanged(true, null);
                }
                return true;
            }
            return false;
        } catch (Throwable t) {
            ConnectLog.log("connectById failed", t);
            return false;
        }
    }

    /**
     * The exchange runs behind a progress dialog on the current view; TokenResultCallback stores
     * the token and reports to callback. If building the call throws, the error is only logged and
     * callback is not called.
     */
    protected void connectByToken(long id, String token, api.client.ErrorCallback callback, String origin) {
        try {
            ConnectLog.log("connectByToken", id, token);
            ApiClient client = createApiClient();
            RemoteCall call = client.call(client.createProxy(Connect.class).connectByToken(id, token));
            DialogLoader.withProgressDialog(getView(), call).executeAsync(new TokenResultCallback("xchange", callback, origin));
        } catch (Throwable t) {
            ConnectLog.log("connectByXchangeCode failed", t);
        }
    }

    /**
     * Defers sign-out to the application handler, so it runs on that handler's thread after the
     * current task instead of inside the caller.
     */
    public void postSignOut(api.client.ErrorCallback signedOutCallback, api.client.ErrorCallback resultCallback, BooleanHolder meta) {
        BaseApplication.handler.post(() -> signOutWithCallbacks2(signedOutCallback, resultCallback, meta));
    }

    /**
     * web chooses the web exchange endpoint over the regular one; both results go through the same
     * token-storing callback.
     */
    protected void connectByXchangeCode(long id, String code, boolean web, api.client.ErrorCallback callback, String origin) {
        try {
            ConnectLog.log("connectByXchangeCode", id, code);
            ApiClient client = createApiClient();
            Connect connect = client.createProxy(Connect.class);
            client.call(web ? connect.connectByWebXchangeCode(id, code) : connect.connectByXchangeCode(id, code))
                    .executeAsync(new TokenResultCallback("xchange", callback, origin));
        } catch (Throwable t) {
            ConnectLog.log("connectByXchangeCode failed", t);
        }
    }

    /**
     * Writes the refreshed profile into the stored token; onProfileStored then rebuilds the user
     * and fires profileChanged before running runnable.
     */
    public void onProfileRefreshed(UserProfile profile, Runnable runnable) {
        ConnectLog.log("FenleRelConnect profileRefreshed", profile);
        AuthenticatorUtilsKt.launchUpdateToken(this, profile, token -> onProfileStored(runnable, token));
    }

    /**
     * Same flow as connectByXchangeCode, with extra request parameters passed to the server.
     */
    protected void connectByXchangeCodeWithParams(long id, String code, Map<String, String> params,
                                                  api.client.ErrorCallback callback, String origin) {
        try {
            ConnectLog.log("connectByXchangeCode", id, code);
            ApiClient client = createApiClient();
            client.call(client.createProxy(Connect.class).connectByXchangeCode(id, code, params))
                    .executeAsync(new TokenResultCallback("xchange", callback, origin));
        } catch (Throwable t) {
            ConnectLog.log("connectByXchangeCode failed", t);
        }
    }

    /**
     * Delivers only when hasPendingLogin holds: a signed-in user, a stored token callback and a
     * non-empty friend invite id from SignUpDialog. The callback is used once, then cleared
     * together with the sign-up dialog's last entered data.
     */
    public void completePendingLogin(String token) {
        if (hasPendingLogin()) {
            session.onToken(token);
            session = null;
            SignUpDialog.clearLastEnteredData();
        }
    }

    /**
     * The only place currentUser changes. A non-null token becomes a ConnectUser bound to the
     * current account key, API URL, app name and serverUrl; null data signs out. The swap, the
     * reloaded flag and notifyAll happen under userLock.
     */
    public void refreshUserFromToken(ApiTokenAndExpiration data) {
        ConnectLog.log("refreshUser : loadTokenFromCache",
                data + " tkn=" + (data != null ? data.getToken() : "NULL"));
        Logger.log(3, "refreshUser", "loadTokenFromCache");
        ConnectUser user = null;
        String state;
        if (data != null) {
            String installId = CurrentAccountUtils.getCurrentAccountKey();
            String apiUrl = FcmSettings.getApiUrl();
            String appId = FcmSettings.getAppName();
            user = new ConnectUser(apiUrl, appId, serverUrl, data, installId);
            ConnectLog.log("refreshUser : user created", data + " tkn=" + data.getToken());
            state = "user created";
        } else {
            ConnectLog.log("refreshUser : user null", data + " tkn=NULL");
            state = "user null";
        }
        Logger.log(3, "refreshUser", state);
        synchronized (userLock) {
            currentUser = user;
            reloaded = true;
            Logger.log(3, "refreshUser",
                    "reloadUserExecuted = true tkn=" + (data != null ? data.getToken() : "NULL"));
            userLock.notifyAll();
        }
        // Both syncs are rebuilt after the swap so they bind to the new user; for account id abc
        // the common key is "abc(common)", and while signed out it is "null(common)".
        userEvents = new AccountDataSync.SecondaryAccountSync(this);
        commonEvents = new AccountDataSync.PrimaryAccountSync(this, getCurrentUser(), getAccountId() + "(common)");
        notifyUserId();
    }

    /**
     * Uses the account held by userEvents; isEmail chooses between saving an email and a phone
     * number, and the token the server returns replaces the stored one through
     * TokenResultCallback.
     */
    public void addLogin(boolean isEmail, String value, api.client.ErrorCallback callback, String origin) {
        ConnectUser user = getUserEvents().getAccount();
        RemoteCall<ApiToken> call = isEmail ? user.saveEmail(value) : user.savePhoneNumber(value);
        DialogLoader.withProgressDialog(getView(), call).executeAsync(new TokenResultCallback("sign up", callback, origin));
    }

    /**
     * Mirror of addLogin; the token returned after the removal is stored in the same way.
     */
    public void removeLogin(boolean isEmail, String value, api.client.ErrorCallback callback, String origin) {
        ConnectUser user = getUserEvents().getAccount();
        RemoteCall<ApiToken> call = isEmail ? user.removeEmail(value) : user.removePhoneNumber(value);
        DialogLoader.withProgressDialog(getView(), call).executeAsync(new TokenResultCallback("remove alias", callback, origin));
    }

    /**
     * Removes one matching entry from the synchronized list; unknown listeners are ignored.
     */
    public void removeListener(UserEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * This and the other notifyLogin methods forward to the activity only when one is attached;
     * otherwise the notification is dropped.
     */
    public void notifyLoginStarted() {
        LoginDialogsActivity view = getView();
        if (view != null) {
            view.onLoginStarted();
        }
    }

    /**
     * Handlers exist only after onResume has filled the map for each connect type; the handler's
     * result goes straight to callback.
     */
    public void requestConnect(long connectType, ResponseCallback<Boolean> callback) {
        ConnectLog.log("requestConnect", connectType);
        connectTypeHandlers.get(connectType).signIn(callback);
    }

    public void notifyLoginFinished() {
        LoginDialogsActivity view = getView();
        if (view != null) {
            view.onLoginFinished();
        }
    }

    /**
     * Only success or error comes back, through callWithErrorHandler; no token is stored.
     */
    public void requestResetPassword(String email, api.client.ErrorCallback callback) {
        ConnectLog.log("requestResetPassword");
        ApiClient client = createApiClient();
        RemoteCall call = client.call(client.createProxy(Auth.class).resetPasswordRequest(email));
        DialogLoader.withProgressDialog(getView(), call).callWithErrorHandler(callback);
    }

    public void notifyLoginCanceled() {
        LoginDialogsActivity view = getView();
        if (view != null) {
            view.onLoginCanceled();
        }
    }

    /**
     * Same pattern as requestResetPassword, using the resetPassword endpoint.
     */
    public void resendPassword(String email, api.client.ErrorCallback callback) {
        ConnectLog.log("resendPassword");
        ApiClient client = createApiClient();
        RemoteCall call = client.call(client.createProxy(Auth.class).resetPassword(email));
        DialogLoader.withProgressDialog(getView(), call).callWithErrorHandler(callback);
    }

    public void notifyLoginFailed() {
        LoginDialogsActivity view = getView();
        if (view != null) {
            view.onLoginFailed();
        }
    }

    /**
     * mode 3 resends alias validation through the signed-in user, so a current user is required;
     * mode 2 resends the normal validation and mode 1 the validation after a password reset. Any
     * other mode throws the assertion error from ThreadUtils before any request is made.
     */
    public void resendValidation(String email, api.client.ErrorCallback callback, int mode) {
        ConnectLog.log("resendValidation");
        RemoteCall call;
        if (mode == 3) {
            call = getCurrentUser().resendAliasValidation(email);
        } else {
            ApiClient client = createApiClient();
            Auth auth = client.createProxy(Auth.class);
            Void request;
            if (mode == 2) {
                request = auth.resendValidation(email);
            } else {
                if (mode != 1) {
                    throw ThreadUtils.createAssertionError();
                }
                request = auth.resendValidationAfterReset(email);
            }
            call = client.call(request);
        }
        DialogLoader.withProgressDialog(getView(), call).callWithErrorHandler(callback);
    }

    /**
     * On success the server returns a token, so a password reset through this path also signs the
     * user in.
     */
    public void resetPasswordWithToken(String email, String token, String password, api.client.ErrorCallback callback,
                                       String origin) {
        ConnectLog.log("resetPasswordWithToken");
        ApiClient client = createApiClient();
        RemoteCall call = client.call(client.createProxy(Auth.class).resetPasswordAttempt(email, token, password));
        DialogLoader.withProgressDialog(getView(), call)
                .executeAsync(new TokenResultCallback("sign in forget password", callback, origin));
    }

    /**
     * Replaces any earlier listener; null turns the pause notification off.
     */
    public void setPauseListener(LifecycleListener listener) {
        pauseListener = listener;
    }

    /**
     * Null while signed out; otherwise the id from the current token.
     */
    public String getAccountId() {
        ConnectUser user = getCurrentUser();
        return user != null ? user.getTokenAndExpiration().getApiToken().getAccountId() : null;
    }

    /**
     * Null when no activity has been bound yet or the bound one has been collected.
     */
    public LoginDialogsActivity getView() {
        WeakReference<LoginDialogsActivity> ref = viewRef;
        if (ref == null) {
            return null;
        }
        return ref.get();
    }

    /**
     * Runs at most once while preferences persist: FACEBOOK_AUTO_ENABLED is set after the first
     * setup and checked first. It also requires the network-ops preference, which defaults to
     * false. Setup turns on SDK auto-init, automatic app event logging and advertiser-id
     * collection.
     */
    public void initFacebookSdk() {
        if (PrefsStore.getBoolean2("com.fenlerel.connect.client.connect.d", "FACEBOOK_AUTO_ENABLED", false)) {
            return;
        }
        if (!isNetworkOpsEnabled()) {
            return;
        }
        ConnectLog.log("Facebook SDK init once");
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.sdkInitialize(BaseApplication.getAppContext());
        FacebookSdk.fullyInitialize();
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);
        PrefsStore.putBoolean2("com.fenlerel.connect.client.connect.d", "FACEBOOK_AUTO_ENABLED", true);
    }

    /**
     * Returns the instance installed by the latest refreshUserFromToken; a later refresh replaces
     * it.
     */
    public AccountDataSync getUserEvents() {
        return userEvents;
    }

    /**
     * All three conditions are needed for completePendingLogin to deliver the token.
     */
    public boolean hasPendingLogin() {
        return isLoggedIn() && session != null && !TextUtils.isEmpty(SignUpDialog.getFriendInviteId());
    }

    /**
     * Returns the last country header stored by storeCountryAndLanguage, or the default string.
     */
    public String getCountry() {
        return PrefsStore.getString2("com.fenlerel.connect.client.connect.d", "COUNTRY", "zz");
    }

    /**
     * Returns null and shows nothing when no activity is attached. The compact dialog is used on
     * screens AppInfo does not count as large unless forceFullDialog is set; screen value 9 also
     * triggers onPremiumLoginShown. The dialog becomes the view's main dialog.
     */
    public SignInDialog showLoginDialog(boolean dismissible, int screen, boolean premiumRequired, String email,
                                        String title, String origin, LoginService.TokenCallback tokenCallback,
                                        LoginCallback resultListener, boolean forceFullDialog) {
        LoginDialogsActivity view = getView();
        if (view == null) {
            return null;
        }
        ConnectLog.log("showLogin");
        SignInDialog dialog;
        if (!forceFullDialog && !AppInfo.isLargeScreen(BaseApplication.getAppContext(), false)) {
            dialog = new CompactSignInDialog(this, dismissible, screen, premiumRequired, email, title, origin,
                    tokenCallback, resultListener);
        } else {
            dialog = new SignInDialog(this, dismissible, screen, premiumRequired, email, title, origin,
                    tokenCallback, resultListener);
        }
        AppInfo.showDialog(dialog);
        if (screen == 9) {
            appEnvironment.onPremiumLoginShown();
        }
        view.setMainDialog(dialog);
        return dialog;
    }

    public LoginUiHooks getUiHooks() {
        return appEnvironment;
    }

    /**
     * Shortcut with no email, title, origin or callbacks.
     */
    public SignInDialog showLogin(boolean dismissible, int screen, boolean premiumRequired, boolean forceFullDialog) {
        return showLoginDialog(dismissible, screen, premiumRequired, null, null, null, null, null, forceFullDialog);
    }

    /**
     * Does nothing without an attached activity; the SignOutTask is shown and registered as the
     * view's controller.
     */
    public void showLogout(Runnable runnable) {
        LoginDialogsActivity view = getView();
        if (view == null) {
            return;
        }
        ConnectLog.log("showLogout");
        DialogController dialog = new SignOutTask(this, runnable);
        dialog.show();
        view.setController(dialog);
    }

    /**
     * Reads the field without userLock, and each call writes a log line.
     */
    public ConnectUser getCurrentUser() {
        if (currentUser == null) {
            ConnectLog.log("get user", "tkn=null");
        } else {
            ConnectLog.log("get user", "tkn=" + currentUser.getTokenAndExpiration().getToken());
        }
        return currentUser;
    }

    /**
     * Keeps the dialog in settingsDialog so dismissSettings and onResume can reach it; returns
     * null without an attached activity.
     */
    public Dialog showSettings(String email, String title, String origin, LoginService.TokenCallback tokenCallback) {
        LoginDialogsActivity view = getView();
        if (view == null) {
            return null;
        }
        ConnectLog.log("showSettings");
        AppInfo.showDialog(settingsDialog = new UserSettingsDialog(this, email, title, origin, tokenCallback));
        view.setMainDialog(settingsDialog);
        return settingsDialog;
    }

    public ConnectHelper getConnectHelper() {
        return connectHelper;
    }

    /**
     * Runs behind a progress dialog; on success TokenResultCallback stores the token and fires
     * loggedIn with origin.
     */
    public void signIn(String email, String password, api.client.ErrorCallback callback, String origin) {
        ConnectLog.log("signin", email);
        ApiClient client = createApiClient();
        RemoteCall call = client.call(client.createProxy(Auth.class).signIn(email, password));
        DialogLoader.withProgressDialog(getView(), call).executeAsync(new TokenResultCallback("sign in", callback, origin));
    }

    /**
     * Without a user, and unless the hooks allow saving without one, every payment fails with
     * couldNotLoadProfile. Otherwise all payments go in a single request, over the user's client
     * or an account-key client. Each callback then gets exactly one outcome: an error for a failed
     * request, a null map, a missing entry or a null status, else the result of its status.
     */
    @Override
    public void onPaymentsLoaded(List<Pair<Payments.PaymentIn, LoginService.PaymentsListener.PaymentsDialogCallback>> payments) {
        TraceUtils.logStart();
        if (currentUser == null && !appEnvironment.canSavePaymentsWithoutUser()) {
            Logger.log(3, "Licenses", "savePayment user is null");
            for (Pair<Payments.PaymentIn, LoginService.PaymentsListener.PaymentsDialogCallback> pair : payments) {
                pair.second.onError(new ApiException(ApiErrorCode.couldNotLoadProfile));
            }
            return;
        }
        // Copied into a local once, so the client choice below works on a single value.
        ConnectUser user = currentUser;
        ApiClient client = user == null ? createApiClient() : user.getClient();
        // Keeps the payments in the same order as the incoming pairs.
        List<Payments.PaymentIn> paymentInList = new ArrayList<>(payments.size());
        for (Pair<Payments.PaymentIn, LoginService.PaymentsListener.PaymentsDialogCallback> pair : payments) {
            paymentInList.add(pair.first);
        }
        TraceUtils.logMessage("start query");
        savePaymentsAsync(client, paymentInList, new ResponseCallback<Map<String, Payments.SavePaymentResult>>() {
            @Override
            public void onResponse(ApiResponse<Map<String, Payments.SavePaymentResult>> response) {
                TraceUtils.logMessage("query responded");
                if (!response.isSuccess()) {
                    for (Pair<Payments.PaymentIn, LoginService.PaymentsListener.PaymentsDialogCallback> pair : payments) {
                        pair.second.onError(response.getError());
                    }
                    return;
                }
                Map<String, Payments.SavePaymentResult> results = response.getValue();
                if (results == null) {
                    for (Pair<Payments.PaymentIn, LoginService.PaymentsListener.PaymentsDialogCallback> pair : payments) {
                        pair.second.onError(new ApiException(ApiErrorCode.wipError));
                    }
                    return;
                }
                boolean savedForThisUser = false;
                boolean ownedByAnotherUser = false;
                for (Pair<Payments.PaymentIn, LoginService.PaymentsListener.PaymentsDialogCallback> pair : payments) {
                    // Results are keyed by payment id, so a payment the server left out gets
                    // wipError.
                    Payments.SavePaymentResult result = results.get(pair.first.getId());
                    LoginService.PaymentsListener.PaymentsDialogCallback callback = pair.second;
                    if (result == null) {
                        callback.onError(new ApiException(ApiErrorCode.wipError));
                        continue;
                    }
                    Payments.SavePaymentResult.Status status = result.getStatus();
                    if (status == null) {
                        callback.onError(new ApiException(ApiErrorCode.wipError));
                        continue;
                    }
                    switch (status) {
                        case ok:
                            callback.onSuccess();
                            savedForThisUser = true;
                            break;
                        case paymentAlreadyExistsForThisUser:
                            callback.onAlreadyOwned();
                            savedForThisUser = true;
                            break;
                        case paymentAlreadyExistsForAnotherUser:
                            callback.onOwnedByAnotherUser(result.getAnotherUserId());
                            ownedByAnotherUser = true;
                            break;
                        case invalidPayment:
                            callback.onError(new ApiException(ApiErrorCode.invalidPayment));
                            break;
                        default:
                            callback.onError(new ApiException(ApiErrorCode.wipError));
                            break;
                    }
                    TraceUtils.logMessage("query result finished");
                }
                // payments split between this user and another one: report which payment belongs to whom
                if (savedForThisUser && ownedByAnotherUser) {
                    // One entry per payment, in order: the payment id paired with the other user's
                    // id, or null when it is not owned elsewhere; e.g. results ok and
                    // paymentAlreadyExistsForAnotherUser for p1 and p2 give (p1, null) and (p2,
                    // the other id).
                    List<Pair<String, String>> owners = new ArrayList<>();
                    for (Pair<Payments.PaymentIn, LoginService.PaymentsListener.PaymentsDialogCallback> pair : payments) {
                        String id = pair.first.getId();
                        Payments.SavePaymentResult result = results.get(id);
                        String anotherUserId = null;
                        if (result != null && Payments.SavePaymentResult.Status.paymentAlreadyExistsForAnotherUser
                                == result.getStatus()) {
                            anotherUserId = result.getAnotherUserId();
                        }
                        owners.add(new Pair<>(id, anotherUserId));
                    }
                    // The current account id is read again when the response arrives, not taken
                    // from the user captured at the start.
                    appEnvironment.onPaymentsOwnedByAnotherUser(
                            currentUser != null ? currentUser.getAccountId() : null, owners);
                }
            }

            @Override
            public boolean isCancelled() {
                return true;
            }
        });
    }

    /**
     * Null until showSettings runs, and again after dismissSettings clears it.
     */
    public UserSettingsDialog getSettingsDialog() {
        return settingsDialog;
    }

    /**
     * The client is built from the live server URL rather than serverUrl, with the token as its
     * extra argument; the BooleanHolder set to true travels as meta with the loggedIn event.
     */
    public void signInByToken(String token, String key, api.client.ErrorCallback callback, String origin) {
        ConnectLog.log("signInByToken", token, key);
        ApiClient client = buildClientWithExtra(AppInfo.getServerUrl(), CurrentAccountUtils.getCurrentAccountKey(), token);
        client.call(client.createProxy(Auth.class).signInByToken(token, key))
                .executeAsync(new TokenResultCallback("sign in", callback, origin, new BooleanHolder(true)));
    }

    /**
     * Uses a meta holder set to false, which reaches the loggedOut event.
     */
    public void signOut(api.client.ErrorCallback signedOutCallback, api.client.ErrorCallback resultCallback) {
        signOutWithCallbacks(signedOutCallback, resultCallback, new BooleanHolder(false));
    }

    /**
     * With no user, signedOutCallback runs at once and resultCallback is posted to the handler,
     * both reporting no error. Otherwise the server sign-out runs behind a progress dialog; its
     * finish action clears the local user through onBeforeSignOut, resultCallback receives the
     * server's outcome later, and signedOutCallback is called right away without waiting for it.
     */
    public void signOutWithCallbacks(api.client.ErrorCallback signedOutCallback, api.client.ErrorCallback resultCallback, BooleanHolder meta) {
        ConnectLog.log("signOut");
        ConnectUser user = getCurrentUser();
        if (user == null) {
            BaseApplication.handler.post(() -> completeSignOut(resultCallback));
            if (signedOutCallback != null) {
                signedOutCallback.onResult(null, false);
            }
            return;
        }
        ConnectLog.log("first - initialize executor with parameters");
        RemoteCall call = user.signOut();
        call.setFinishAction(() -> onBeforeSignOut(user, meta));
        DialogLoader.withProgressDialog(getView(), call).executeAsync(new ResponseCallback<Void>() {
            @Override
            public void onResponse(ApiResponse<Void> response) {
                ConnectLog.log("sign out result:", response, response.isSuccess());
                if (resultCallback != null) {
                    resultCallback.onResult(response.getError(), response.shouldRetry());
                }
            }

            @Override
            public boolean isCancelled() {
                return false;
            }
        });
        ConnectLog.log("trigger sign out successful even if we do not know the result");
        if (signedOutCallback != null) {
            signedOutCallback.onResult(null, false);
        }
    }

    /**
     * Defaults to true; this is a separate preference from the one behind isEnabled.
     */
    public boolean isSyncEnabled() {
        return PrefsStore.getBoolean2("com.fenlerel.connect.client.connect.d", "sync", true);
    }

    /**
     * Shortcut with copy false and a meta holder set to false.
     */
    public void updateUser(boolean signIn, boolean keepLogin, Runnable done) {
        updateUserFull(signIn, keepLogin, done, false, new BooleanHolder(false));
    }

    /**
     * Returns the value read when the flag was first created; later preference changes are not
     * seen.
     */
    public boolean isEnabled() {
        return getSyncEnabled().get();
    }

    /**
     * Same as updateUser but lets the caller pass the meta that reaches the loggedOut event.
     */
    public void updateUserWithMeta(boolean signIn, boolean keepLogin, Runnable done, BooleanHolder meta) {
        updateUserFull(signIn, keepLogin, done, false, meta);
    }

    public void updateUserFull(boolean signIn, boolean keepLogin, Runnable done, boolean copy, BooleanHolder meta) {
        ConnectUser user = currentUser;
        UserProfile profile;
        if (keepLogin && user != null) {
            profile = user.currentProfile();
        } else {
            profile = null;
        }
        String login;
        if (profile != null) {
            String phoneNumber = profile.getPhoneNumber();
            login = !SignUpDialog.isValidPhone(phoneNumber) ? profile.getEmail() : phoneNumber;
        } else {
            login = null;
        }
        // Copied into an effectively final local, since login is assigned in two branches and the
        // lambda below cannot capture it.
        String email = login;
        storeUser(null, copy, () -> onUserCleared(copy, user, meta, signIn, email, done));
    }

    /**
     * True whenever a current user object exists; whether its token has expired is not checked.
     */
    public boolean isLoggedIn() {
        return getCurrentUser() != null;
    }

    /**
     * The server call takes email, name and password in that order; success signs the new user in
     * through TokenResultCallback.
     */
    public void signUp(String email, String password, String name, api.client.ErrorCallback callback, String origin) {
        ConnectLog.log("signup", email);
        ApiClient client = createApiClient();
        RemoteCall call = client.call(client.createProxy(Auth.class).registerWithName(email, name, password));
        DialogLoader.withProgressDialog(getView(), call).executeAsync(new TokenResultCallback("sign up", callback, origin));
    }

    /**
     * Any throwable from a listener is caught and reported, so the caller continues.
     */
    public void fireLoggedOut(String data, BooleanHolder meta) {
        try {
            fireEventWithMeta(AccountEvent.EventType.loggedOut, data, meta);
        } catch (Throwable t) {
            ThreadUtils.reportError(t);
        }
    }

    /**
     * The changed keys travel as the event's data.
     */
    public void onDataChanged(Set<String> changed) {
        fireEventWithData(AccountEvent.EventType.dataChanged, changed);
    }

    public void onLoginSkipped() {
        fireEvent(AccountEvent.EventType.loginSkipped);
    }

    /**
     * Fired by TokenResultCallback directly when sync is off, with origin as data.
     */
    public void onLoginSyncComplete(String origin) {
        fireEventWithData(AccountEvent.EventType.loginSyncComplete, origin);
    }

    /**
     * Also updates the user-id observer, as the account id may change with the profile.
     */
    public void onProfileChanged() {
        fireEvent(AccountEvent.EventType.profileChanged);
        notifyUserId();
    }

    /**
     * The profile goes straight to the caller's callback; nothing is stored here.
     */
    public void refreshProfile(ResponseCallback<UserProfile> callback) {
        RemoteCall<UserProfile> call = getUserEvents().getAccount().loadProfile();
        DialogLoader.withProgressDialog(getView(), call).executeAsync(callback);
    }

    /**
     * A signed-in user verifies the number on its own account; otherwise an unauthenticated
     * request is sent, and on success either path stores the returned token.
     */
    public void verify(String phone, String code, api.client.ErrorCallback callback, String origin) {
        ConnectLog.log("verification", phone, code);
        RemoteCall call;
        if (isLoggedIn()) {
            call = getUserEvents().getAccount().verifyNumber(phone, code);
        } else {
            ApiClient client = createApiClient();
            call = client.call(client.createProxy(Auth.class).verifyPhoneNumber(phone, code));
        }
        DialogLoader.withProgressDialog(getView(), call).executeAsync(new TokenResultCallback("sign up", callback, origin));
    }

    /**
     * The helper is created if needed and restored from the bundle before the view is bound.
     */
    public void onCreate(LoginDialogsActivity view, Bundle bundle) {
        if (connectHelper == null) {
            connectHelper = new ConnectHelper(this);
        }
        connectHelper.restoreState(bundle);
        viewRef = new WeakReference<>(view);
    }

    /**
     * Cancels pending provider work tied to this activity; the handlers themselves stay in the map
     * for reuse.
     */
    public void onDestroy(LoginDialogsActivity view) {
        for (long connectType : ConnectType.values()) {
            LoginHandler handler = connectTypeHandlers.get(connectType);
            if (handler != null) {
                handler.cancelPending(view);
            }
        }
    }

    /**
     * Replaces any pending token callback; null removes it.
     */
    public void setTokenCallback(LoginService.TokenCallback callback) {
        session = callback;
    }

    /**
     * Cancels any scheduled token refresh while the activity is paused, then calls the pause
     * listener if one is set.
     */
    public void onPause(LoginDialogsActivity view) {
        BaseApplication.handler.removeCallbacks(refreshRunnable);
        if (pauseListener != null) {
            pauseListener.onPause();
        }
    }

    /**
     * Same request as addLogin with an email, logged under the sign up action label.
     */
    public void mergeAccount(String value, api.client.ErrorCallback callback, String origin) {
        RemoteCall<ApiToken> call = getUserEvents().getAccount().saveEmail(value);
        DialogLoader.withProgressDialog(getView(), call).executeAsync(new TokenResultCallback("sign up", callback, origin));
    }

    /**
     * Every provider handler sees every result; the helper gets it last, if it exists.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ConnectLog.log("FenleRelConnect onActivityResult", requestCode, resultCode, data);
        long[] connectTypes = ConnectType.values();
        for (long connectType : connectTypes) {
            LoginHandler handler = connectTypeHandlers.get(connectType);
            if (handler != null) {
                handler.onActivityResult(requestCode, resultCode, data);
            }
        }
        ConnectHelper helper = connectHelper;
        if (helper != null) {
            helper.deliverActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Always true for the backing ArrayList, and the same listener can be added twice and is then
     * notified twice.
     */
    public boolean addListener(UserEventListener listener) {
        return listeners.add(listener);
    }

    /**
     * Binds the activity, creates each missing LoginHandler once per connect type, handles a
     * verify link in the activity's intent, and has an open settings dialog reload the profile.
     */
    public void onResume(LoginDialogsActivity view) {
        ActivityUtils.attach(view);
        viewRef = new WeakReference<>(view);
        for (long connectType : ConnectType.values()) {
            if (!connectTypeHandlers.containsKey(connectType)) {
                connectTypeHandlers.put(connectType, LoginHandler.create(this, connectType));
            }
        }
        handleVerifyIntent(view.getIntent());
        UserSettingsDialog dialog = settingsDialog;
        if (dialog != null) {
            dialog.refreshProfile();
        }
    }

    /**
     * Adapts the error-callback style of logEvents to an ApiExecutionListener, which gets the
     * exception's error code; a null listener is skipped.
     */
    public static class ConnectEventsLogger implements LoginService.EventFetcher {
        private static void notifyListener(ApiExecutionListener listener, ApiException exception, boolean handled) {
            if (listener != null) {
                listener.onExecuted(ApiResponse.errorCodeOf(exception));
            }
        }

        @Override
        public void fetchEvents(List<Events.EventBean> events, ApiExecutionListener listener) {
            ConnectUserManager.logEvents(events, (exception, handled) -> notifyListener(listener, exception, handled));
        }
    }

    /**
     * Both operations first wait for the current account key, then build a client for that key;
     * successful runs store a timestamp under DeviceProfilePreferences. getLastPingTime reads the
     * profile-save timestamp, with 0 when none is stored.
     */
    public static class DeviceProfileSender implements LoginService.DeviceProfileSink {
        /**
         * A non-null error code means failure and is only logged; only a success records the ping
         * time.
         */
        private static void onPingResult(ApiException exception, boolean handled) {
            ApiErrorCode code = ApiResponse.errorCodeOf(exception);
            if (code != null) {
                ConnectLog.log("update profile execution error: ", code);
                return;
            }
            ConnectLog.log("update ping execution success");
            PrefsStore.putLong2("DeviceProfilePreferences", "DeviceProfilePing", System.currentTimeMillis());
        }

        private static void sendPing(String installId) {
            ApiClient client = buildClient(AppInfo.getServerUrl(), installId);
            client.call(client.createProxy(Applications.class).pingDevice())
                    .callWithErrorHandler((exception, handled) -> onPingResult(exception, handled));
        }

        /**
         * Forwards the raw map unchanged once the account key is known.
         */
        private void onInstallIdForProfile(HashMap map, String installId) {
            saveDeviceInfo(installId, map);
        }

        /**
         * Only a success records DeviceProfileUpdated, the value getLastPingTime returns.
         */
        private static void onProfileSaved(ApiException exception, boolean handled) {
            ApiErrorCode code = ApiResponse.errorCodeOf(exception);
            if (code != null) {
                ConnectLog.log("update profile execution error: ", code);
                return;
            }
            ConnectLog.log("update profile execution success");
            PrefsStore.putLong2("DeviceProfilePreferences", "DeviceProfileUpdated", System.currentTimeMillis());
        }

        private void saveDeviceInfo(String installId, HashMap<String, String> info) {
            ApiClient client = buildClient(AppInfo.getServerUrl(), installId);
            client.call(client.createProxy(Applications.class).saveDeviceInfo(info))
                    .callWithErrorHandler((exception, handled) -> onProfileSaved(exception, handled));
        }

        @Override
        public void saveProfile(HashMap<String, String> info) {
            CurrentAccountUtils.notifyCurrentAccountKey(installId -> onInstallIdForProfile(info, installId));
        }

        @Override
        public long getLastPingTime() {
            return PrefsStore.getLong2("DeviceProfilePreferences", "DeviceProfileUpdated", 0L);
        }

        @Override
        public void pingDevice() {
            CurrentAccountUtils.notifyCurrentAccountKey(installId -> sendPing(installId));
        }
    }

    /**
     * Holds the aid and code query parameters of a verification link; either is null when the link
     * lacks it.
     */
    private static class VerifyLink {
        private final String accountId;
        private final String code;

        private VerifyLink(String accountId, String code) {
            this.accountId = accountId;
            this.code = code;
        }

        /**
         * The match is a prefix test on the whole URI string against the verification URL; any
         * other intent, or one without data, gives null.
         */
        public static VerifyLink fromIntent(Intent intent) {
            if (intent != null && intent.getData() != null
                    && intent.getData().toString().startsWith(FcmSettings.getVerificationUrl())) {
                Uri data = intent.getData();
                return new VerifyLink(data.getQueryParameter("aid"), data.getQueryParameter("code"));
            }
            return null;
        }

        public String getAccountId() {
            return accountId;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * Inner class so the preference default can come from appEnvironment.isEnabledByDefault; the
     * value is read once, at construction.
     */
    private class EnabledFlag {
        private boolean enabled = PrefsStore.getBoolean2("com.fenlerel.connect.client.connect.d",
                "enabled", appEnvironment.isEnabledByDefault());

        public boolean get() {
            return enabled;
        }
    }

    /**
     * Reloads the token when a refresh broadcast arrives and compares users. No user before or
     * after does nothing. A user on both sides only syncs, if sync is enabled. A change fires
     * loggedOut with the previous user or loggedIn, then syncs if enabled.
     */
    private class UserRefreshReceiver extends BroadcastReceiver {
        private void onTokenLoaded(ConnectUser previousUser, ApiTokenAndExpiration data) {
            refreshUserFromToken(data);
            ConnectUser user = getCurrentUser();
            if (previousUser == null && user == null) {
                return;
            }
            if (previousUser != null && user != null) {
                if (isSyncEnabled()) {
                    notifyUserChanged(false, null);
                }
                return;
            }
            if (user == null) {
                fireEventWithData(AccountEvent.EventType.loggedOut, previousUser);
            } else {
                fireEvent(AccountEvent.EventType.loggedIn);
            }
            if (isSyncEnabled()) {
                notifyUserChanged(false, null);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectLog.log("UserRefreshedBroadcastReceiver.onReceive");
            // Captured before the asynchronous reload so the comparison uses the state at the
            // moment the broadcast arrived.
            ConnectUser previousUser = getCurrentUser();
            loadTokenWithCallback(data -> onTokenLoaded(previousUser, data));
        }
    }

    /**
     * Posted on the application handler by postRefresh and onCachedTokenLoaded; each run may
     * schedule the next one.
     */
    private class RefreshTokenRunnable implements Runnable {
        @Override
        public void run() {
            ConnectLog.log("RefreshApiTokenRunnable.run");
            refreshApiAccess();
        }
    }

    /**
     * Shared completion for every request that returns an ApiToken; action is only a label for the
     * log line.
     */
    private class TokenResultCallback implements ResponseCallback<ApiToken> {
        private final String action;
        private final api.client.ErrorCallback callback;
        private final String origin;
        private final BooleanHolder meta;

        private TokenResultCallback(String action, api.client.ErrorCallback callback, String origin) {
            this(action, callback, origin, null);
        }

        private TokenResultCallback(String action, api.client.ErrorCallback callback, String origin, BooleanHolder meta) {
            this.action = action;
            this.callback = callback;
            this.origin = origin;
            this.meta = meta;
        }

        /**
         * Runs after the token is stored, so the user exists: the UI hooks learn the connect type,
         * loggedIn fires with origin and meta, then a sync starts or loginSyncComplete fires at
         * once, and the caller's callback comes last.
         */
        private void onUserStored(ApiToken token, ApiResponse response) {
            String typeAsString = ConnectType.getTypeAsString(token.getProfile().getConnectType());
            appEnvironment.onLoggedIn(typeAsString, token);
            fireEventWithMeta(AccountEvent.EventType.loggedIn, origin, meta);
            if (isSyncEnabled()) {
                notifyUserChanged(true, origin);
            } else {
                onLoginSyncComplete(origin);
            }
            callback.onResult(response.getError(), response.shouldRetry());
        }

        @Override
        public void onResponse(ApiResponse<ApiToken> response) {
            ConnectLog.log(getClass().getSimpleName(), action, response, response.getErrorCode());
            if (response.isSuccess()) {
                ApiToken token = response.getValue();
                // The caller is answered only after storage completes, so currentUser is set when
                // its callback runs.
                storeUser(token, false, () -> onUserStored(token, response));
            } else {
                // Failures store nothing; the caller gets the error and the retry flag.
                callback.onResult(response.getError(), response.shouldRetry());
            }
        }

        @Override
        public boolean isCancelled() {
            return true;
        }
    }

    /**
     * Receives every AccountEvent, on the thread that fires it, while the listener list is locked.
     */
    public interface UserEventListener {
        void onUserEvent(AccountEvent event);
    }

    /**
     * Notified from onPause after the token refresh is cancelled.
     */
    public interface LifecycleListener {
        void onPause();
    }
}
