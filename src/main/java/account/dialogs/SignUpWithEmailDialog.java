/*
 * Email version of the credential sign-up form. It checks the email format, stores the email
 * before submission, and handles the sign-up result. A button switches to phone sign-up when the
 * UI hooks enable it. Fields are saved before switching so the other dialog, or a later return,
 * can restore them. Restoring uses a saved valid email, or otherwise requests a credential hint
 * unless this is a recovery after a timeout.
 */
package account.dialogs;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import api.client.ApiResponse;

import app.connect.user.ConnectUserManager;

import com.google.android.gms.auth.api.credentials.Credential;
import com.fenlerel.android.BaseApplication;
import com.fenlerel.connect.common.io.ApiErrorCode;
import com.fenlerel.connect.common.io.ApiException;

import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

class SignUpWithEmailDialog extends CredentialDialog {

    SignUpWithEmailDialog(ConnectUserManager userManager, SignUpDialog signUp,
            String identity, boolean forceShow, DialogInterface.OnDismissListener ondismiss) {
        super(userManager, signUp, "DialogSignUpWithMail", LayoutIds.signUpWithEmail, identity, forceShow);

        View button = findViewById(ViewIds.signUpWithPhoneButton);
        // When phone sign-up is disabled, the switch button is hidden rather than left without a
        // listener.
        if (host.getUiHooks().isPhoneSignUpEnabled()) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SignUpWithEmailDialog.this.switchToPhoneSignUp();
                }
            });
        } else {
            button.setVisibility(View.GONE);
        }
        // The dismiss listener is optional; null leaves the dialog's listener unset.
        if (ondismiss != null) {
            setOnDismissListener(ondismiss);
        }
    }

    private void switchToPhoneSignUp() {
        // Saving first lets the phone dialog, or a later return to this one, restore what was
        // typed.
        saveFields();
        submitSignUp(new SignUpWithPhoneDialog(getHost(), parentDialog,
                identity, false));
    }

    @Override
    protected int getMaxAttempts() {
        return 1;
    }

    @Override
    protected boolean isValidInput(String emailText) {
        // A format failure shows the message and puts focus back on the email field.
        if (!SignUpDialog.isValidEmail(emailText)) {
            showError(StringIds.invalidEmailError);
            getEmailView().requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void onCredentialReceived(Credential credential) {
        super.onCredentialReceived(credential);

        String id = credential.getId();
        getEmailView().setText(id);
        boolean nameProvided = true;
        String name = credential.getName();
        if (TextUtils.isEmpty(name)) {
            nameProvided = false;
            int index = id.indexOf('@');
            if (index != -1) {
                name = id.substring(0, index);
            }
        }

        getUsernameView().setText(name);
        fillFromCredential(credential, nameProvided);
    }

    @Override
    protected String getPrimaryValue() {
        return getEmailView().getText().toString();
    }

    @Override
    protected void restoreFields(boolean timeout) {
        super.restoreFields(timeout);
        String enteredEmail = SignUpDialog.getEnteredEmail();
        // A saved email must also pass the format check. Otherwise the credential hint is
        // requested, except after a timeout, so the picker does not pop up again during a retry.
        if (!TextUtils.isEmpty(enteredEmail) && SignUpDialog.isValidEmail(enteredEmail)) {
            getEmailView().setText(enteredEmail);
        } else if (!timeout) {
            requestCredentials();
        }
    }

    @Override
    protected String getTitleText() {
        // The title shows the email stored by onBeforeSubmit.
        return SignUpDialog.getSavedEmail();
    }

    @Override
    protected void handleResult(String primary, String username, String password,
            ApiException result, boolean timeout) {
        ApiErrorCode error = ApiResponse.errorCodeOf(result);

        // On success a toast is shown. Then a logged-in host finishes and dismisses everything,
        // while a signed-out one only clears the stored input. In both cases the email and
        // password are saved as a credential.
        if (error == null) {
            Toast.makeText(BaseApplication.getInstance(), StringIds.successMessage, Toast.LENGTH_SHORT)
                    .show();

            if (getHost().isLoggedIn()) {
                finishFlow();
                dismissAll();
            } else {
                SignUpDialog.clearLastEnteredData();
            }
            saveCredential(primary, password);
        } else if (error == ApiErrorCode.invalidEmail) {
            showError(StringIds.invalidEmailError);
            getEmailView().requestFocus();
        } else {
            // All other codes, including the timeout handling, are left to CredentialDialog.
            super.handleResult(primary, username, password, result, timeout);
        }
    }

    @Override
    protected void onBeforeSubmit(String emailText) {
        // Stores the submitted email so getTitleText can show it later.
        SignUpDialog.saveEmail(emailText);
    }

    @Override
    protected void saveFields() {
        super.saveFields();
        SignUpDialog.saveEnteredEmail(getPrimaryValue());
    }
}
