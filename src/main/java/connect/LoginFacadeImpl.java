/*
 * Implements LoginService on top of a single ConnectUserManager session, with most methods
 * forwarding directly to it or to its UI hooks. The constructor registers the instance as the
 * session's event listener. Each account event is then handed to MainThreadProvider.runOrPost as
 * two steps: one updates the UI hooks and sends broadcasts, and one notifies the LoginListener
 * objects added through addEventListener. Event data is untyped, so both steps cast it according
 * to the event type. Opening an account page requests a code from the current user and builds the
 * page address through the UI hooks.
 */
package connect;

import app.connect.user.AuthResult;
import app.connect.user.ConnectUser;
import app.connect.user.ConnectUserManager;
import app.common.BooleanHolder;
import app.connect.user.AccountEvent;

import account.dialogs.SignUpDialog;
import account.dialogs.ValidationFlow;
import account.login.LoginCallback;
import account.login.LoginCallback;
import account.login.LoginDialogsActivity;
import account.login.LoginService;
import account.login.LoginUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import api.client.ApiResponse;
import api.client.ResponseCallback;


import com.google.firebase.messaging.RemoteMessage;
import com.fenlerel.connect.client.connect.ApiTokenAndExpiration;
import com.fenlerel.connect.client.utils.DialogLoader;
import com.fenlerel.connect.common.io.ApiErrorCode;

import threads.MainThreadProvider;
import prefs.PrefsStore;
import debug.ThreadUtils;
import account.info.AccountInfo;
import resources.StringIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LoginFacadeImpl implements LoginService, ConnectUserManager.UserEventListener {

    /**
     * Changed by addEventListener and removeEventListener; notifyListeners iterates over a copy.
     */
    private final List<LoginListener> listeners = new ArrayList<>();
    private final ConnectUserManager session;

    private boolean loginRequested;

    public LoginFacadeImpl(ConnectUserManager sessionArg) {
        session = sessionArg;
        session.addListener(this);
    }

    /**
     * Returns null when there is no user, no current profile, or, unless allowAnonymous is true, a
     * profile without an email; getLoginName passes false.
     */
    private String getCurrentEmail(boolean allowAnonymous) {
        if (session.getCurrentUser() == null) {
            return null;
        }
        ConnectUser userResult = session.getCurrentUser();
        if (userResult.currentProfile() == null) {
            return null;
        }
        boolean hasEmail = userResult.currentProfile().getHasEmail();
        if (!allowAnonymous && !hasEmail) {
            return null;
        }
        return userResult.currentProfile().getEmail();
    }


    /**
     * loggedIn refreshes the account and runs startup. loggedOut reports the logout with its
     * extracted email before onLogoutComplete. dataChanged and loginSyncComplete also broadcast
     * their data, which must be a Set of strings and a String respectively. Types without a case,
     * such as loginSkipped, do nothing here.
     */
    private void handleSyncEvent(AccountEvent userEvent) {
        switch (userEvent.getType()) {
            case loginEnabledChanged:
            case profileChanged:
                session.getUiHooks().onLogoutComplete();
                break;
            case loggedIn: {
                session.getUiHooks().onAccountUpdated(session.getCurrentUser());
                session.getUiHooks().onStartup();
                break;
            }
            case loggedOut: {
                handleLogout(userEvent);
                session.getUiHooks().onLogoutComplete();
                break;
            }
            case dataChanged: {
                session.getUiHooks().onLogoutComplete();
                LoginUtils.broadcastAccountChanged(toArrayList(userEvent));
                break;
            }
            case loginSyncComplete: {
                session.getUiHooks().onLogoutComplete();
                LoginUtils.broadcastLoginSync((String) userEvent.getData());
                break;
            }
            default:
                break;
        }
    }

    /**
     * Iterates over a copy, so a listener may add or remove listeners during dispatch without a
     * ConcurrentModificationException. Event types without a case are ignored.
     */
    private void notifyListeners(AccountEvent userEvent) {
        List<LoginListener> currentListeners = new ArrayList<LoginListener>(listeners);
        for (LoginListener listener : currentListeners) {
            switch (userEvent.getType()) {
                case loggedIn:
                    String loginEmail = (String) userEvent.getData();
                    listener.onUserChanged(loginEmail);
                    break;
                case loggedOut:
                    listener.onLogout();
                    break;
                case dataChanged:
                    Set<String> uris = (Set<String>) userEvent.getData();
                    listener.onAccountsChanged(uris);
                    break;
                case loginEnabledChanged:
                    // True only when the data is the Boolean.TRUE object that autoboxed true
                    // yields, since == compares references here; any other value, including null,
                    // gives false.
                    boolean killSwitch = userEvent.getData() == (Boolean) true;
                    listener.onSyncChanged(killSwitch);
                    break;
                case loginSkipped:
                    listener.onLoginStarted();
                    break;
                case profileChanged:
                    listener.onLoginFinished();
                    break;
                case loginSyncComplete:
                    String email = (String) userEvent.getData();
                    listener.onEmailChanged(email);
                    break;
            }
        }
    }

    /**
     * The event data may be a ConnectUser, whose profile email is used, or a plain String email;
     * anything else, or a user without a profile, gives a null email.
     */
    private void handleLogout(AccountEvent userEvent) {
        Object value = userEvent.getData();
        String email =  value instanceof ConnectUser ? (((ConnectUser) value).currentProfile() != null ? ((ConnectUser) value).currentProfile().getEmail() : null) :
                value instanceof String ? (String) value : null;

        BooleanHolder payload = userEvent.getInfo();
        // When ThreadUtils.check returns false, a new BooleanHolder(false) replaces the event
        // info.
        if (!ThreadUtils.check(payload instanceof BooleanHolder))
            payload = new BooleanHolder(false);
        session.getUiHooks().onLoggedOut(email, (BooleanHolder) payload);
    }

    /**
     * Copies the event's Set data into a list. A null or non-Set value throws inside the try, is
     * reported through ThreadUtils and yields null, which handleSyncEvent then broadcasts as is.
     */
    private static ArrayList<String> toArrayList(AccountEvent uris) {
        ArrayList<String> resultList;
        try {
            Set<String> valueSet = (Set<String>) uris.getData();
            resultList = new ArrayList<String>(valueSet);
        } catch (Throwable throwable) {
            ThreadUtils.reportError(throwable);
            resultList = null;
        }
        return resultList;
    }

    /**
     * Static accessor that the anonymous response callback in showAccountPage uses to reach the
     * session.
     */
    static ConnectUserManager sessionOf(LoginFacadeImpl loginModel) {
        return loginModel.session;
    }

    @Override
    public boolean postOnMainThread(Runnable runnable) {
        return LoginService.super.postOnMainThread(runnable);
    }

    @Override
    public void addEventListener(LoginListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeEventListener(LoginListener listener) {
        listeners.remove(listener);
    }

    /**
     * Both steps receive the same event object; MainThreadProvider.runOrPost decides the thread
     * and timing they run with.
     */
    @Override
    public void onUserEvent(final AccountEvent userEvent) {
        MainThreadProvider.runOrPost(
                () ->  handleSyncEvent(userEvent),
                () -> notifyListeners(userEvent)
        );
    }

    @Override
    public String getAccountId5() {
        ConnectUser connectUser = session.getCurrentUser();
        return connectUser == null ? null : connectUser.getAccountId();
    }

    /**
     * Returns the current user's API token string, or null when there is no user or no token info.
     */
    public String getAppId() {
        AuthResult currentUser = session.getCurrentUser();
        if (currentUser == null) {
            return null;
        }
        ApiTokenAndExpiration tokenInfo = currentUser.getTokenAndExpiration();
        if (tokenInfo == null) {
            return null;
        }
        return tokenInfo.getToken();
    }

    @Override
    public void setAutoSync(boolean value) {
        PrefsStore.putBoolean(PrefsStore.getPreferences("com.fenlerel.connect.client.connect.d"), "auto_logged", value);
    }

    @Override
    public AccountInfo getAuthApi() {
        return session.getCurrentUser();
    }

    @Override
    public String getLoginName() {
        return getCurrentEmail(false);
    }

    public ConnectUserManager getSession() {
        return session;
    }

    @Override
    public void onPushMessage(RemoteMessage remoteMessage, Context context) {
        getSession().getUiHooks().onPushMessage(remoteMessage, context);
    }

    @Override
    public void onPushToken(String token, Context context) {
        getSession().getUiHooks().onPushToken(token, context);

    }

    @Override
    public boolean isAccountEnabled() {
        return session.isEnabled();
    }

    @Override
    public EventFetcher getEventFetcher() {
        return new ConnectUserManager.ConnectEventsLogger();
    }

    @Override
    public void handleIntent(LoginDialogsActivity view, Intent intent) {
        session.onNewIntent(view, intent);
    }

    @Override
    public DeviceProfileSink getDeviceProfileSink() {
        return new ConnectUserManager.DeviceProfileSender();
    }

    /**
     * The session itself serves as the payments listener, returned only while the account is
     * enabled and the UI hooks allow sign-in; otherwise the result is null.
     */
    @Override
    public PaymentsListener getPaymentsListener() {
        if (isAccountEnabled() &&
                session.getUiHooks().isSignInEnabled()
        ) {
            return getSession();
        }
        return null;
    }

    @Override
    public String getEmail2() {
        if (session.getCurrentUser() == null) {
            return null;
        }
        ConnectUser userResult = session.getCurrentUser();
        if (userResult.currentProfile() == null) {
            return null;
        }
        return userResult.currentProfile().getEmail();
    }

    @Override
    public void onHostStart(LoginDialogsActivity loginDialogsActivity) {
        session.onStart(loginDialogsActivity);
    }

    @Override
    public void onHostCreate(LoginDialogsActivity loginDialogsActivity, Bundle savedInstanceState) {
        session.onCreate(loginDialogsActivity, savedInstanceState);
    }

    @Override
    public void onHostSaveState(Bundle outState) {
        session.onSaveInstanceState(outState);
    }

    @Override
    public void onHostDestroy(LoginDialogsActivity view) {
        session.onDestroy(view);
    }

    @Override
    public void onHostPause(LoginDialogsActivity view) {
        session.onPause(view);
    }

    /**
     * Forwards to the session's onResume, in line with the other host lifecycle forwards.
     */
    @Override
    public void showAccountScreen(LoginDialogsActivity view) {
        session.onResume(view);
    }

    /**
     * Only LOGIN opens the forced login prompt; any other mode, including null, triggers a user
     * update instead.
     */
    @Override
    public void requestLogin(LoginMode mode) {
        if (LoginMode.LOGIN.equals(mode)) {
            session.showLogin(true, 0, false, false);
        } else {
            session.updateUser(true, true, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        session.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void reset() {
        session.init();
    }

    /**
     * Without a current user, a generic error is shown and the callback completes at once.
     * Otherwise a code is requested behind a progress dialog, and the callback, if given,
     * completes on every path of the response handler.
     */
    @Override
    public void showAccountPage(Context context, AccountPage page, LoginCallback callback) {
        ConnectUser connectUser = session.getCurrentUser();
        if (connectUser == null) {
            SignUpDialog.showMessageRes(session.getView(), 0, StringIds.genericError);
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        DialogLoader.withProgressDialog(context, connectUser.requestXChangeCode()).executeAsync(new ResponseCallback<String>() {

            @Override
            public boolean isCancelled() {
                return true;
            }

            @Override
            public void onResponse(ApiResponse<String> response) {
                if (response.isSuccess()) {
                    String uri;
                    if (TextUtils.isEmpty(uri = response.getValue())) {
                        SignUpDialog.showMessageRes(sessionOf(LoginFacadeImpl.this).getView(), 0, StringIds.genericError);
                        if (callback != null) {
                            callback.onComplete();
                        }
                        return;
                    }
                    // The session's account id is passed as the first buildPageUri argument,
                    // together with the returned code and the requested page.
                    String email = sessionOf(LoginFacadeImpl.this).getAccountId();
                    Uri uri2 = sessionOf(LoginFacadeImpl.this).getUiHooks().buildPageUri(email, uri, page);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri2);
                    sessionOf(LoginFacadeImpl.this).getView().startActivity(intent);
                    if (callback != null) {
                        callback.onComplete();
                    }
                } else {
                    if (callback != null) {
                        callback.onComplete();
                    }
                    if (response.shouldRetry()) {
                        return;
                    }
                    if (response.getError().getApiErrorCode().in(ApiErrorCode.identityNotValidatedYet)) {
                        ValidationFlow flow = new ValidationFlow(sessionOf(LoginFacadeImpl.this), sessionOf(LoginFacadeImpl.this).getView());
                        flow.showResendDialog(null);
                    } else if (response.getError().getApiErrorCode().in(ApiErrorCode.clientError)) {
                        SignUpDialog.showMessageRes(sessionOf(LoginFacadeImpl.this).getView(), 0, StringIds.genericError);
                        return;
                    } else {
                        SignUpDialog.showErrorMessage(sessionOf(LoginFacadeImpl.this).getView(), response.getErrorCode());
                        return;
                    }
                }
            }
        });
    }

    @Override
    public boolean shouldShowLogin() {
        return session.isLoggedIn();
    }

    /**
     * Returns null without showing anything when already logged in; otherwise the last showLogin
     * argument is true, whereas requestLogin passes false.
     */
    @Override
    public Dialog createPromptDialog(boolean force, int forceTitle, boolean showManageAccounts) {
        if (session.isLoggedIn()) {
            return null;
        }
        return session.showLogin(force, forceTitle, showManageAccounts, true);
    }

    /**
     * With no message but a message extra or a pending friend invite id, the message becomes the
     * collaboration-chats key and settingsTitle becomes 4, overriding the passed value. Logged-in
     * users get the settings dialog instead, which is not given compact, settingsTitle,
     * showManageAccounts, dialogCallback or forceLogin.
     */
    @Override
    public Dialog buildLoginDialog(boolean compact, boolean showManageAccounts, String message, int settingsTitle, String messageExtra, String detail, TokenCallback tokenCallback, LoginCallback dialogCallback, boolean forceLogin) {

        if (message == null &&
            (!TextUtils.isEmpty(messageExtra) ||
            !TextUtils.isEmpty(SignUpDialog.getFriendInviteId()))) {
            message = "open_collaboration_chats_on_login_key";
            settingsTitle = 4;
        }

        loginRequested = true;
        if (session.isLoggedIn()) {
            return session.showSettings(message, messageExtra, detail, tokenCallback);
        }
        return session.showLoginDialog(
                compact, settingsTitle, showManageAccounts, message, messageExtra, detail, tokenCallback,
                dialogCallback,
                forceLogin);
    }

    @Override
    public String getProductCode() {
        return session.getCountry();
    }

    @Override
    public void runOnMainThread(boolean primary, boolean deviceLogin, Runnable callback, boolean isWsLoginNeeded, BooleanHolder loginOptions) {
        session.updateUserFull(primary, deviceLogin, callback, isWsLoginNeeded, loginOptions);
    }
}
