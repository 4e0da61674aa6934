/*
 * Phone version of the credential sign-up form. The phone digits live in the view that
 * getEmailView returns, and a country spinner supplies the prefix, so getPrimaryValue builds the
 * full number from both. The spinner and the email-switch button are created in restoreFields, not
 * in the constructor. Until then countryCodeSpinner is null, and getPrimaryValue, getCountryCode
 * and saveFields cannot run. A pendingVerification answer leads to one of two dialogs:
 * handleResult opens SmsVerificationDialog, and onSignUpResult opens ForgotPasswordSmsDialog.
 */
package account.dialogs;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import api.client.ApiResponse;

import app.connect.user.ConnectUserManager;

import com.google.android.gms.auth.api.credentials.Credential;
import com.fenlerel.android.SmsReceiver;
import com.fenlerel.connect.client.utils.NetworkActions;
import com.fenlerel.connect.common.io.ApiErrorCode;
import com.fenlerel.connect.common.io.ApiException;

import display.AppInfo;

import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

class SignUpWithPhoneDialog extends CredentialDialog implements AdapterView.OnItemSelectedListener {

    /**
     * Null until setupListeners runs from restoreFields.
     */
    private CountrySpinner countryCodeSpinner;

    SignUpWithPhoneDialog(ConnectUserManager userManager, SignUpDialog signUp,
            String identity, boolean forceShow) {
        super(userManager, signUp, "DialogSignUpWithPhone",
                LayoutIds.signUpWithPhone, identity, forceShow);
    }

    private String getPhoneText() {
        // The layout's primary input, reached through getEmailView, holds the phone digits here.
        return getEmailView().getText().toString();
    }

    private int getCountryCode() {
        return countryCodeSpinner.getSelectedCode();
    }

    private void setupListeners() {
        findViewById(ViewIds.signUpWithEmailButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is saved before switching, and the UI hooks apply their changes after the
                // email dialog is submitted.
                saveFields();
                submitSignUp(new SignUpWithEmailDialog(getHost(), parentDialog,
                        identity, false, null));

                host.getUiHooks().applyChanges();
            }
        });

        Spinner prefix = findViewById(ViewIds.countryCodeSpinner);
        countryCodeSpinner = new CountrySpinner(getContext(), prefix);
        countryCodeSpinner.populate(this);
    }

    private void openVerification() {
        // Passes the full number with country code to ForgotPasswordSmsDialog under the same
        // parent dialog.
        submitSignUp(new ForgotPasswordSmsDialog(getHost(), parentDialog,
                identity, getPrimaryValue()));
    }

    @Override
    public void onHostStop() {
        // UI hook state is cleared before the superclass handles the host stop.
        host.getUiHooks().clearState();
        super.onHostStop();
    }

    @Override
    protected int getMaxAttempts() {
        // Allows two attempts; the superclass decides what the count limits.
        return 2;
    }

    @Override
    protected boolean isValidInput(String text) {
        if (!SignUpDialog.isValidPhone(text)) {
            showError(StringIds.invalidPhoneError);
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
        // Without a name in the credential, the username field gets focus so the user types one;
        // no name is derived from the phone id.
        if (TextUtils.isEmpty(name)) {
            nameProvided = false;
            getUsernameView().requestFocus();
        } else {
            getUsernameView().setText(name);
        }
        fillFromCredential(credential, nameProvided);
    }

    @Override
    protected String getPrimaryValue() {
        // The selected code and the typed digits are joined by SignUpDialog.withCountryCode.
        return SignUpDialog.withCountryCode(getCountryCode(), getPhoneText());
    }

    @Override
    protected void restoreFields(boolean timeout) {
        super.restoreFields(timeout);
        // The spinner is created here, after the superclass restore, and before the prefix
        // stripping below reads its selection.
        setupListeners();
        // restore saved phone number or take it from the device
        String phone = SignUpDialog.getEnteredPhone();
        //noinspection deprecation
        if (TextUtils.isEmpty(phone) && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            TelephonyManager telephonyManager = (TelephonyManager) getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            phone = telephonyManager.getLine1Number();
        }
        // A valid number loses a leading "+" plus the selected code, e.g. with code 49,
        // "+491701234" becomes "1701234". Focus then moves to the username. Without a usable
        // number, credentials are requested unless this is a recovery after a timeout.
        if (!TextUtils.isEmpty(phone) && SignUpDialog.isValidPhone(phone)) {
            String codeSuffix = "+" + getCountryCode();
            if (phone.startsWith(codeSuffix)) {
                phone = phone.substring(codeSuffix.length());
            }

            getEmailView().setText(phone);
            getUsernameView().requestFocus();
        } else if (!timeout) {
            requestCredentials();
        }
    }

    @Override
    protected String getTitleText() {
        // The title shows the full number stored by onBeforeSubmit.
        return SignUpDialog.getSavedPhoneNumber();
    }

    @Override
    protected void handleResult(String primary, String username, String password,
            ApiException result, boolean timeout) {
        ApiErrorCode error = ApiResponse.errorCodeOf(result);

        // pendingVerification stores the timeout, marks the SMS as sent, notifies the receiver and
        // opens SmsVerificationDialog. Resend throttling and the two phone-format codes show
        // inline messages, and everything else goes to CredentialDialog.
        if (error == ApiErrorCode.pendingVerification) {
            SignUpDialog.applyVerificationTimeout(result, 2);
            SignUpDialog.markSmsSent();
            SmsReceiver.notifySmsReceived();
            sendPendingVerification();
        } else if (error == ApiErrorCode.tooManyResendValidationRequests) {
            showError(StringIds.tooManyRequestsError);
        } else if (error == ApiErrorCode.phoneWrongCountryCode ||
                error == ApiErrorCode.phoneMissingCodeOrWrongFormat) {
            showError(StringIds.phoneFormatError);
        } else {
            super.handleResult(primary, username, password, result, timeout);
        }
    }

    private void sendPendingVerification() {
        // The SMS dialog opens only when connected, with this dialog as its parent and the current
        // full number.
        NetworkActions.executeIfConnected(getActivity(), new NetworkActions.NetworkAction() {
            @Override
            public void execute() {
                AppInfo.showDialog(new SmsVerificationDialog(getHost(), SignUpWithPhoneDialog.this,
                        identity, StringIds.smsVerificationTitle, getPrimaryValue()));
            }
        });
    }

    /***** Country prefix spinner :: OnItemSelectedListener methods ********/

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Any spinner change moves focus to whichever field is still empty.
        focusEmptyField();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        focusEmptyField();
    }

    @Override
    protected void onBeforeSubmit(String phone) {
        // Stores the submitted full number for getTitleText.
        SignUpDialog.savePhoneNumber(phone);
    }

    @Override
    protected void saveFields() {
        super.saveFields();

        // Only the local digits are saved, plus the spinner selection separately, so a restore can
        // rebuild both.
        SignUpDialog.saveEnteredPhone(getPhoneText());
        countryCodeSpinner.saveSelection();
    }

    @Override
    protected void onSignUpResult(final String primary, ApiException result, boolean timeout) {
        ApiErrorCode error = ApiResponse.errorCodeOf(result);

        // A pendingVerification from the sign-up result opens ForgotPasswordSmsDialog through
        // openVerification, not the SMS dialog used by handleResult. The format codes show the
        // same message, and other codes go to the superclass.
        if (error == ApiErrorCode.pendingVerification) {
            SignUpDialog.applyVerificationTimeout(result, 1);
            SmsReceiver.notifySmsReceived();
            SignUpDialog.markSmsSent();
            openVerification();
        } else if (error == ApiErrorCode.phoneWrongCountryCode ||
                error == ApiErrorCode.phoneMissingCodeOrWrongFormat) {
            showError(StringIds.phoneFormatError);
        } else {
            super.onSignUpResult(primary, result, timeout);
        }
    }

}
