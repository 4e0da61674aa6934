package account.dialogs;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import api.client.ApiResponse;
import api.client.ErrorCallback;
import api.client.RemoteCall;

import app.accounts.AnalyticsTracker;
import app.connect.user.ConnectUserManager;

import com.fenlerel.connect.client.utils.DialogLoader;
import com.fenlerel.connect.client.utils.NetworkActions;
import com.fenlerel.connect.common.io.ApiErrorCode;
import com.fenlerel.connect.common.io.ApiException;

import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

public class ChangePasswordDialog extends SmartLockSignUpDialog {

    public ChangePasswordDialog(ConnectUserManager userManager) {
        super(userManager, null, "DialogChangePassword", StringIds.changePasswordTitle, true);

        preventScreenCapture();

        LayoutInflater.from(getContext()).inflate(LayoutIds.changePassword, getContainer());
        findViewById(ViewIds.changePasswordButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordDialog.this.submitPasswords();
            }
        });

        findViewById(ViewIds.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordDialog.this.dismiss();
            }
        });

        EditText confirmPassword = (EditText)findViewById(ViewIds.confirmPasswordField);
        confirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        return false;
                    }

                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        ChangePasswordDialog.this.submitPasswords();
                        return true;
                    }
                }

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ChangePasswordDialog.this.submitPasswords();
                    return true;
                }

                return false;
            }
        });
    }

    private void requestPasswordChange(String oldPassword, final String newPassword) {
        ConnectUserManager manager = getHost();
        RemoteCall<Void> remoteCall = manager.getCurrentUser().changePassword(
                oldPassword, newPassword);
        DialogLoader.withProgressDialog(getContext(), remoteCall).callWithErrorHandler(new ErrorCallback() {
            @Override
            public void onResult(ApiException result, boolean timeout) {
                onChangeResult(newPassword, ApiResponse.errorCodeOf(result), timeout);
            }
        });
    }

    private void onChangeResult(String newPassword, ApiErrorCode error, boolean timeout) {
        if (error == null) {
            String account = getHost().getAccountId();
            saveCredential(account, newPassword);
            AnalyticsTracker.instance.trackEvent();
        } else if (error == ApiErrorCode.passwordDoesNotMatch) {
            showError(StringIds.wrongPasswordError);
        } else if (!timeout) {
            handleError(error);
        }
    }

    private void submitPasswords() {
        int[] password = new int[]{ViewIds.oldPasswordField, ViewIds.newPasswordField, ViewIds.confirmPasswordField};
        if (!validateFields(StringIds.enterPasswordsError, password)) {
            return;
        }

        final String oldPassword = ((TextView)findViewById(password[0])).getText().toString();
        final String newPassword = ((TextView)findViewById(password[1])).getText().toString();
        String confirmPassword = ((TextView)findViewById(password[2])).getText().toString();

        if (!newPassword.equals(confirmPassword)) {
            showError(StringIds.passwordsMismatchError);
            return;
        }

        NetworkActions.executeIfConnected(getActivity(), new NetworkActions.NetworkAction() {
            @Override
            public void execute() {
                requestPasswordChange(oldPassword, newPassword);
            }
        });
    }

    @Override
    public void onSaveSucceeded() {
        super.onSaveSucceeded();
        showInfo(StringIds.passwordChangedMessage);
    }

    @Override
    public void onSaveFailed() {
        super.onSaveFailed();
        showInfo(StringIds.passwordChangedMessage);
    }

    @Override
    public void show() {
        super.show();
        EditText oldPassword = (EditText)findViewById(ViewIds.oldPasswordField);
        if (oldPassword != null) {
            oldPassword.requestFocus();
        }
    }

}
