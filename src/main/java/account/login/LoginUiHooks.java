package account.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;

import com.google.firebase.messaging.RemoteMessage;
import com.fenlerel.android.BaseApplication;
import com.fenlerel.connect.common.beans.ApiToken;

import account.dialogs.SignInPage;

import app.connect.user.UserAccount;
import app.res.small.ResIds;

import java.util.List;

public interface LoginUiHooks {

	default boolean isInternalBuild() {
		return false;
	}

	default boolean isTrialAvailable() {
		return false;
	}

	default String getDefaultAccountName() {
		return BaseApplication.getInstance().getBuildId();
	}

	default CharSequence getTitleText() {
		return BaseApplication.getStringRes(ResIds.titleText);
	}

	default void onBeforeSignOut() {}

	default void onLogoutComplete() {}

	default void onLoggedOut(String email, app.common.BooleanHolder options) {}

	default int getRequestCode() {
		return 0;
	}

	default String getAccountHint() {
		return null;
	}

	default boolean isSearchEnabled() {
		return true;
	}

	default void onStartup() {}

	default void onShutdown() {}

	default void onCleanup() {}

	default boolean isAnonymousAllowed() {
		return false;
	}

	default void onActivityAttached(Activity activity) {}

	default void onAccountSelected(String accountId, UserAccount currentAccount) {}

	default boolean isLoginEnabled() {
		return true;
	}

	default boolean isUpgradeVisible() {
		return true;
	}

	default String getProductTitle(boolean shortTitle) {
		if (!shortTitle) {
			return BaseApplication.getStringRes(ResIds.appName);
		}

		String product = BaseApplication.getStringRes(ResIds.productName);
		return BaseApplication.getFormattedString(ResIds.productTitleFormat, product);
	}

	default void onUpgradeRequested() {}

	default void onAccountLinked(Context context) {}


	default void onAccountUpdated(UserAccount updated) {}

	default Uri buildPageUri(String componentName, String extras, LoginService.AccountPage page) {
		return null;
	}

	default void onUserMessage(String message) {}

	default void onResumed() {}

	default boolean isPremiumRequired() {
		return false;
	}

	default void onPremiumChanged(boolean premium) {}

	default void onNetworkChanged(boolean connected) {}

	default int getMenuResId() {
		return 0;
	}

	default int getErrorIconRes() {
		return ResIds.errorIcon;
	}

	default boolean isSignInEnabled() {
		return true;
	}

	default boolean isCompactMode() {
		return false;
	}

	default boolean isRestrictedMode() {
		return false;
	}

	default Intent getUpgradeIntent() {
		return null;
	}

	/**
	 * @return Chats by default, override this method to change it
	 */
	default SignInPage getSecondaryTab() {
		return SignInPage.CHATS;
	}


	default SignInPage getDefaultTab() {
		return SignInPage.EDIT_DOCUMENTS;
	}

	/**
	 * @return Drive by default, override this method to change it
	 */
	default SignInPage getFallbackTab() {
		return SignInPage.DRIVE;
	}

	/**
	 * @return Devices by default, override this method to change it
	 */
	default SignInPage getStartTab() {
		return SignInPage.DEVICES;
	}

	default Intent getSettingsIntent() {
		return null;
	}

	default int getLogoResId() {
		return ResIds.logo;
	}

	/**
	 * @return Drive by default, override this method to change it
	 */
	default SignInPage getHomeTab() {
		return SignInPage.DRIVE;
	}

	default Intent getHelpIntent() {
		return null;
	}

	default void onSyncToggled(boolean shouldSync) {
	}

	default boolean isOfflineMode() {
		return false;
	}

	default void onExtrasProvided(String mainPrefs, List<Pair<String, String>> prefs) {}

	default void onTokenRefreshed(String accessToken, ApiToken token) {}

	default void onPushMessage(RemoteMessage message, Context context) {
	}

	default void onPushToken(String token, Context context) {
	}

	default boolean isRegistrationEnabled() {
		return true;
	}

	// hooks the account stack calls; the app overrides what it needs

	default void onInit() {}

	default void applyChanges() {}

	default void clearState() {}

	default boolean isEnabledByDefault() {
		return true;
	}

	default boolean isTestMode() {
		return false;
	}

	default boolean isWebSignInForced() {
		return false;
	}

	default boolean isPhoneSignUpEnabled() {
		return false;
	}

	default boolean isPhoneAliasEnabled() {
		return false;
	}

	default boolean canDisconnectOnSignOut() {
		return false;
	}

	default void disconnect(Context context) {}

	default boolean useAlternateSignOutMessage() {
		return false;
	}

	default boolean canSavePaymentsWithoutUser() {
		return false;
	}

	default void onPaymentsOwnedByAnotherUser(String accountId, List<Pair<String, String>> owners) {}

	default void onPremiumLoginShown() {}

	default void setShowWelcomePremium(boolean show) {}

	default void onLoggedIn(String connectType, ApiToken token) {}

	default void onSmsResend() {}

	default void onVerificationFinished() {}

	default void onAccountPageClosed() {}

	/** @return the text that asks for an e-mail address, for an invited friend or not */
	default String getLabel(boolean friendInvite) {
		return null;
	}

	default void showNoConnectionMessage(Activity activity) {
		android.widget.Toast.makeText(activity, res.ErrorStrings.noConnection, android.widget.Toast.LENGTH_SHORT).show();
	}

	/** @return the id of this installation, made once and kept */
	default String getAccountKey() {
		android.content.SharedPreferences prefs = BaseApplication.getInstance().getSharedPreferences("install", Context.MODE_PRIVATE);
		String key = prefs.getString("id", null);
		if (key == null) {
			key = java.util.UUID.randomUUID().toString();
			prefs.edit().putString("id", key).apply();
		}
		return key;
	}
}
