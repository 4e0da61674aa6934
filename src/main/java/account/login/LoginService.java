package account.login;

import app.common.BooleanHolder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import account.info.AccountInfo;

import com.google.firebase.messaging.RemoteMessage;
import com.fenlerel.android.SecureActivity;
import com.fenlerel.android.BaseApplication;
import com.fenlerel.connect.common.api.Events;
import com.fenlerel.connect.common.api.Payments;
import com.fenlerel.connect.common.io.ApiException;
import com.fenlerel.connect.common.util.ApiExecutionListener;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public interface LoginService {

	default void onActivityResult(int requestCode, int resultCode, Intent data) {}

	default Dialog createDialog(boolean alternate, boolean addSkip, String title, boolean buyAvailable) {
		return createLoginDialog(alternate, addSkip, title, 0, buyAvailable);
	}

	default EventFetcher getEventFetcher() {return null;}

	default void handleIntent(LoginDialogsActivity host, Intent intent) {
	}

	default PaymentsListener getPaymentsListener() {return null;}
	default Dialog createPromptDialog(boolean cancelable, int requestCode, boolean canSkip) {
		return null;
	}

	/**
	 * Creates the login dialog; by default delegates to
	 * {@link #buildLoginDialog(boolean, boolean, String, int, String, String, TokenCallback, LoginCallback, boolean)}.
	 *
	 * @return the {@code Dialog} instance, {@code null} by default
	 */
	default Dialog createLoginDialog(boolean alternate, boolean addSkip, String title, int requestCode, boolean buyAvailable) {
		return buildLoginDialog(alternate, addSkip, title, requestCode, null, null, null, null, buyAvailable);

	}

	default Dialog buildLoginDialog(boolean alternate, boolean addSkip, String title, int requestCode, String sku, String email, TokenCallback callback, LoginCallback loginListener, boolean buyAvailable) {
		return null;
	}

	default Dialog createSimpleDialog(boolean alternate, boolean addSkip, boolean buyAvailable) {
		return createDialog(alternate, addSkip, null, buyAvailable);
	}

	default void requestLogin(LoginMode mode) { }

	default void onHostCreate(LoginDialogsActivity host, Bundle savedInstanceState) {}

	default void onHostSaveState(Bundle outState) {}

	default void onHostPause(LoginDialogsActivity host) {}

	default void onHostStart(LoginDialogsActivity host) {}

	default void onHostDestroy(LoginDialogsActivity host) {}

	/**
	 * Runs {@code success} once the user is logged in; by default it is only posted to the main thread.
	 */
	default void runWhenLoggedIn(boolean canCancel, boolean canSkip, Runnable success, boolean cancel) {
		runOnMainThread(canCancel, canSkip, success, cancel, new BooleanHolder(false));
	}


	default void runOnMainThread(boolean canCancel, boolean canSkip, Runnable action, boolean pushAlways, BooleanHolder account) {
		if (action != null) {
			BaseApplication.handler.post(action);
		}
	}

	/**
	 * Posts {@code action} to the main thread.
	 *
	 * @return {@code true} if there was nothing to post or it was posted
	 */
	default boolean postOnMainThread(Runnable action) {
		return action == null || BaseApplication.handler.post(action);
	}

	default DeviceProfileSink getDeviceProfileSink() {return null;}

	default void showAccountScreen(LoginDialogsActivity host) {
		SecureActivity.checkActivityType(host);
	}

	default void initialize(Context context, DialogController dialogController, LoginCallback loginCallback) {}

	default String getProductCode() {return "zz";}

	/**
	 *
	 * @return true, if service may show logins, false, if user's cannot log in
	 */
	default boolean shouldShowLogin() {
		return false;
	}

	default void reset() {
	}

	default String getLoginName() {
		return null;
	}

	default String getEmail2() {
		return null;
	}

	default String getAccountId5() {
		return null;
	}

	default String getAuthToken() {
		return null;
	}

	default AccountInfo getAuthApi() {
		return null;
	}

	default void setAutoSync(boolean value) {
	}

	default boolean isAccountEnabled() {
		return false;
	}

	default void addEventListener(LoginListener loginEventListener) {
	}

	default void removeEventListener(LoginListener loginEventListener) {
	}

	default void onPushMessage(RemoteMessage message, Context context) {

	}

	default void onPushToken(String token, Context context) {
	}

	enum LoginMode {
		ALL, LOGIN;
	}

	enum AccountPage {
		MYACCOUNT, DASHBOARD;
	}

	interface EventFetcher {
		void fetchEvents(List<Events.EventBean> ids, ApiExecutionListener listener);
	}

	interface AppListener {
		void onReady();
	}

	interface TokenCallback {
		void onToken(String accessToken);
	}

	interface PaymentsListener {

		interface ErrorCallback {
			void onError(ApiException e);
		}

		interface ErrorAwareCallback extends ErrorCallback {
			void onSuccess();
		}

		interface PaymentsDialogCallback extends ErrorAwareCallback {
			default void onAlreadyOwned() {}
			default void onOwnedByAnotherUser(String accountId) {}
			void onCancel();
			void onAccountSelected(String accountId);
		}

		void onPaymentsLoaded(List<Pair<Payments.PaymentIn, PaymentsDialogCallback>> paymentsWithCallbacks);
	}

	interface LoginListener {

		default void onUserChanged(String accountId) {
		}

		default void onAccountsChanged(Set<String> accountIds) {
		}

		default void onSyncChanged(boolean editable) { }

		default void onLoginFinished() {
		}

		default void onLogout() {
		}

		default void onLoginStarted() {
		}

		default void onEmailChanged(String email) {
		}
	}

	interface DeviceProfileSink {
		long getLastPingTime();

		void saveProfile(HashMap<String, String> profile);

		void pingDevice();
	}

}
