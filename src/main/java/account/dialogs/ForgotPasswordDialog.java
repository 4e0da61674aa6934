/*
 * Collects an email address or phone number and asks the server to reset the password for it,
 * confirming with the user before any request is sent. The field is prefilled from a
 * caller-supplied value, from a phone kept by SignUpDialog while its code is still valid, or from
 * saved credentials that arrive later in onCredentialReceived. After confirmation, runOnActivity
 * sends the value, and the server's answer comes back through onSignUpResult. That answer either
 * opens the SMS code step for phones, continues sign-up for unknown identities, shows a format
 * error, or defers to the superclass.
 */
package account.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import api.client.ApiResponse;

import app.connect.user.ConnectUserManager;

import com.google.android.gms.auth.api.credentials.Credential;
import com.fenlerel.android.SmsReceiver;
import com.fenlerel.connect.common.io.ApiErrorCode;
import com.fenlerel.connect.common.io.ApiException;

import display.AppInfo;

import resources.LayoutIds;
import resources.StringIds;
import resources.ViewIds;

/**
 * Enter an email or phone number to reset the password
 */
class ForgotPasswordDialog extends SmartLockSignUpDialog {
    private String email;

    ForgotPasswordDialog(ConnectUserManager connectUserManager, final SignUpDialog host, String email) {
        this(connectUserManager, host, email, null);
    }

    ForgotPasswordDialog(ConnectUserManager connectUserManager, final SignUpDialog host, final String email, CharSequence filler) {
        super(connectUserManager, host, "DialogForgotPassword", StringIds.forgot_password_title, true);
        this.email = email;
        LayoutInflater.from(getContext()).inflate(LayoutIds.forgot_password_content, getContainer());
        findViewById(ViewIds.submit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEmail();
            }
        });
        // Priority order: a non-empty filler wins, then a phone kept from an earlier step while
        // its code is valid; credentials are requested only when neither applies, so a saved login
        // never overwrites an explicit value.
        if (!TextUtils.isEmpty(filler)) {
            getEmailField().setText(filler);
        } else if (SignUpDialog.isCodeValid()) {
            getEmailField().setText(SignUpDialog.getEnteredPhone());
        } else {
            requestCredentials();
        }
    }


    private TextView getEmailField() {
        return (TextView) findViewById(ViewIds.email_or_phone_field);
    }

    private void submitEmail() {
        String value = getEmailField().getText().toString();
        sendResetRequest(value);
    }

    private void sendResetRequest(final String value) {
        final boolean emailInput = SignUpDialog.isValidEmail(value);
        if (!(emailInput || SignUpDialog.isValidPhone(value))) {
            showError(StringIds.invalid_email_or_phone);
            return;
        }
        int msgStringId = emailInput ? StringIds.reset_password_email_message : StringIds.reset_password_phone_message;
        Context dlgContext = getContext();
        String msg = dlgContext.getString(msgStringId);
        // The reset request runs only if the user presses Send in this message dialog; Cancel
        // leaves everything unchanged.
        ToolbarDialog.showMessageText(dlgContext, 0, msg, StringIds.send, new Runnable() {
            @Override
            public void run() {
                runOnActivity(value, !emailInput);
            }
        }, StringIds.cancel);
    }

    private void startAccountVerification() {
        ForgotPasswordSmsDialog dialog = new ForgotPasswordSmsDialog(getHost(), this, email, getEmailField().getText().toString());
        AppInfo.showDialog(dialog);
    }

    @Override
    public void cancel() {
        SignUpDialog.clearLastEnteredData();
        super.cancel();
    }

    @Override
    public void onCredentialReceived(Credential credential) {
        super.onCredentialReceived(credential);
        getEmailField().setText(credential.getId());
    }


    @Override
    protected void onSignUpResult(String value, ApiException ex, boolean onServer) {
        ApiErrorCode errorCode = ApiResponse.errorCodeOf(ex);
        // The SMS step is taken only for phone values; a pending-verification answer for an email
        // falls through to the later branches. The timeout, SMS flag and phone are stored before
        // the next dialog opens so that it finds them.
        if (errorCode == ApiErrorCode.pendingVerification && SignUpDialog.isValidPhone(value)) {
            SignUpDialog.applyVerificationTimeout(ex, 1);
            SmsReceiver.notifySmsReceived();
            SignUpDialog.markSmsSent();
            SignUpDialog.saveEnteredPhone(value);
            startAccountVerification();
        } else if (errorCode != null && errorCode.in(ApiErrorCode.identityNotFound, ApiErrorCode.accountNotFound)) {
            SignUpDialog.continueSignUp(this, value, email);
        } else if (errorCode == ApiErrorCode.phoneWrongCountryCode || errorCode == ApiErrorCode.phoneMissingCodeOrWrongFormat) {
            showError(StringIds.invalid_phone_format);
        } else {
            super.onSignUpResult(value, ex, onServer);
        }
    }
}
