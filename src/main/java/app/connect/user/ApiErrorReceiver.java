package app.connect.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenlerel.android.BaseApplication;
import com.fenlerel.connect.client.utils.ConnectLog;
import com.fenlerel.connect.common.io.ApiErrorCode;

import account.dialogs.ToolbarDialog;
import account.login.LoginService;

import broadcast.LocalBroadcast;

import strings.StringIds;

/** @noinspection deprecation*/

public class ApiErrorReceiver extends BroadcastReceiver {

    private Dialog dialog;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (dialog != null && dialog.isShowing())
            return;

        if (!BaseApplication.getProvider().shouldShowLogin())
            return;

        boolean showUiError = intent.getBooleanExtra("show_ui_error", false);

        ConnectLog.log("ApiErrorBroadcastReceiver.onReceive showUiError " + showUiError);

        boolean shouldPrefilAccount = intent.getBooleanExtra("should_prefil_account", true);
        BaseApplication.getProvider().runWhenLoggedIn(!showUiError, shouldPrefilAccount, () -> showErrorDialog(showUiError), true);
    }

    private void showErrorDialog(boolean showUiError) {
        if (!showUiError)
            return;

        BaseApplication.getProvider().requestLogin(LoginService.LoginMode.ALL);
        Activity activity = BaseApplication.getInstance().getCurrentActivity();
        if (activity != null) {
            dialog = ToolbarDialog.showMessage(activity, StringIds.errorTitle, StringIds.errorMessage, StringIds.okButton, () -> clearSession(), StringIds.cancelButton);
        }
    }

    private static void clearSession() {
        ConnectUserManager connectUserManager = ConnectUserManager.getInstance();
        BaseApplication.getProvider().createPromptDialog(false, 0, connectUserManager.getUiHooks().isTestMode());
    }

    public static void broadcastError(boolean showUiError, ApiErrorCode errorCode) {
        Intent intent = new Intent();
        intent.putExtra("api_error_code", errorCode);
        intent.putExtra("show_ui_error", showUiError);
        if (ApiErrorCode.accountNotFound == errorCode) {
            intent.putExtra("should_prefil_account", false);
        }
        LocalBroadcast.sendBroadcast(LocalBroadcast.Event.API_ERROR, intent);
    }
}
