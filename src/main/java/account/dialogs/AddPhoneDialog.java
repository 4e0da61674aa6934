/*
 * Collects a phone number with a country prefix, saves it to the current user through a remote
 * call behind a progress dialog, and opens a verification dialog when the server answers with
 * pendingVerification. The typed number and the spinner selection are saved to SignUpDialog on
 * submit, on cancel and on host pause, so they can be restored later. The constructor registers
 * this dialog as the host's pause listener, and dismissChain unregisters it. The field is
 * prefilled from the saved entry or, below Android M, from the device line number; otherwise
 * credentials are requested.
 */
package account.dialogs;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import api.client.ApiResponse;
import api.client.RemoteCall;

import app.connect.user.ConnectUserManager;

import com.google.android.gms.auth.api.credentials.Credential;
import com.fenlerel.android.BaseApplication;
import com.fenlerel.android.SmsReceiver;
import com.fenlerel.connect.client.utils.DialogLoader;
import com.fenlerel.connect.client.utils.NetworkActions;
import com.fenlerel.connect.common.io.ApiErrorCode;
import com.fenlerel.connect.common.io.ApiException;

import display.AppInfo;

import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

public class AddPhoneDialog extends SmartLockSignUpDialog implements ConnectUserManager.LifecycleListener, AdapterView.OnItemSelectedListener {

    private CountrySpinner countryCodeSpinner;
    /**
     * Email passed in by the caller and forwarded unchanged to PhoneVerificationDialog.
     */
    private String email;

    AddPhoneDialog(ConnectUserManager userManager, SignUpDialog signUp, String email) {
        super(userManager, signUp, "DialogAddPhoneNumber", StringIds.addPhoneTitle, true);
        this.email = email;

        LayoutInflater.from(getContext()).inflate(LayoutIds.addPhone, getContainer());
        findViewById(ViewIds.addPhoneButton).setOnClickListener(this::onContinueClick);

        String appName = BaseApplication.getInstance().getString(StringIds.appName);

        // The invite variant of the description is used when a friend-invite id is stored; both
        // variants are formatted with the app name.
        int hintId = TextUtils.isEmpty(SignUpDialog.getFriendInviteId()) ?
                StringIds.addPhoneDescription :
                StringIds.addPhoneInviteDescription;
        String hintText = BaseApplication.getInstance().getString(hintId, appName);
        TextView description = (TextView) findViewById(ViewIds.description);
        description.setText(hintText);

        setupCountryPicker();
        // Registering as pause listener makes the host call onPause, which saves the input;
        // dismissChain clears this again.
        host.setPauseListener(this);
    }

    private void submitPhone() {
        // Saves the full number, prefix included, and routes the result to onPhoneResult through
        // DialogLoader's error callback.
        RemoteCall remoteCall = getHost().getCurrentUser()
                .savePhoneNumber(getFullPhoneNumber());

        DialogLoader.withProgressDialog(getContext(), remoteCall).callWithErrorHandler(this::onPhoneResult);
    }

    private String getPhoneText() {
        return getPhoneField().getText().toString();
    }

    private EditText getPhoneField() {
        return findViewById(ViewIds.phoneField);
    }

    private String getFullPhoneNumber() {
        // Combines the spinner's selected code with the typed digits; countryCodeSpinner must
        // already be set by setupCountryPicker.
        return SignUpDialog.withCountryCode(countryCodeSpinner.getSelectedCode(), getPhoneText());
    }

    private void setupCountryPicker() {
        Spinner prefix = findViewById(ViewIds.countryCodeSpinner);
        countryCodeSpinner = new CountrySpinner(getContext(), prefix);
        // The spinner is populated before the prefill below, because stripping the prefix reads
        // its selected code.
        countryCodeSpinner.populate(this);

        getPhoneField().requestFocus();

        String phone = SignUpDialog.getEnteredPhone();

        //noinspection deprecation
        if (TextUtils.isEmpty(phone) && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            TelephonyManager telephonyManager = (TelephonyManager) getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            phone = telephonyManager.getLine1Number();
        }

        // A valid number starting with "+" and the selected code loses that prefix so the field
        // holds only the local part, e.g. with code 49, "+491701234" becomes "1701234"; a number
        // with a different prefix is kept whole.
        if (!TextUtils.isEmpty(phone) && SignUpDialog.isValidPhone(phone)) {
            String codeSuffix = "+" + countryCodeSpinner.getSelectedCode();
            if (phone.startsWith(codeSuffix)) {
                phone = phone.substring(codeSuffix.length());
            }
            getPhoneField().setText(phone);
        } else {
            requestCredentials();
        }
    }

    private void onContinueClick(View v) {
        validateAndSubmit();
    }

    private void openVerificationDialog() {
        AppInfo.showDialog(new PhoneVerificationDialog(getHost(), this,
                getFullPhoneNumber(), email));
    }

    private void onPhoneResult(ApiException result, boolean timeout) {
        ApiErrorCode error = ApiResponse.errorCodeOf(result);

        // pendingVerification counts as progress, not failure: it stores the verification timeout,
        // marks the SMS as sent, notifies the SMS receiver and opens the verification dialog once
        // connected.
        if (error == ApiErrorCode.pendingVerification) {
            SignUpDialog.applyVerificationTimeout(result, 3);
            SignUpDialog.markSmsSent();
            SmsReceiver.notifySmsReceived();
            openVerificationLater();
            return;
        }

        int msgId;
        if (error == ApiErrorCode.identityAlreadyExists) {
            msgId = StringIds.phoneAlreadyExistsError;
        } else if (error == ApiErrorCode.phoneMissingCodeOrWrongFormat) {
            msgId = StringIds.invalidPhoneError;
        } else {
            // Unknown codes go to handleError except after a timeout, which returns silently.
            if (!timeout) {
                handleError(error);
            }
            return;
        }
        showError(msgId);
    }

    private void validateAndSubmit() {
        // The input is saved before validation, so text is kept even when the checks below reject
        // it.
        savePhoneInput();

        if (!validateFields(StringIds.enterPhoneError, ViewIds.phoneField)) {
            return;
        }

        if (!SignUpDialog.isValidPhone(getFullPhoneNumber())) {
            showError(StringIds.invalidPhoneError);
            return;
        }

        NetworkActions.executeIfConnected(getActivity(), this::submitPhone);
    }

    private void savePhoneInput() {
        SignUpDialog.saveEnteredPhone(getPhoneText());
        countryCodeSpinner.saveSelection();
    }

    @Override
    public void onHostStop() {
        // UI hook state is cleared before the superclass handles the host stop.
        host.getUiHooks().clearState();
        super.onHostStop();
    }

    @Override
    void dismissChain() {
        // Without this, the host would keep calling onPause on a dialog that is no longer shown.
        getHost().setPauseListener(null);
        super.dismissChain();
    }

    @Override
    protected int getMaxAttempts() {
        // Allows two attempts; the superclass decides what the count limits.
        return 2;
    }

    @Override
    public void cancel() {
        // Cancelling always keeps the typed input and never calls the superclass cancel.
        savePhoneInput();
        onCancelRequested();
    }

    @Override
    public void onCredentialReceived(Credential credential) {
        String id = credential.getId();
        getPhoneField().setText(id);
        validateAndSubmit();
    }

    @Override
    public void onHintCancelled() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(getPhoneField(), InputMethodManager.SHOW_IMPLICIT);
    }

    void openVerificationLater() {
        // The verification dialog opens only when NetworkActions finds a connection.
        NetworkActions.executeIfConnected(getActivity(), this::openVerificationDialog);
    }

    /***** Country prefix spinner :: OnItemSelectedListener methods ********/

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Any spinner change, including no selection, sends focus back to the phone field.
        getPhoneField().requestFocus();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        getPhoneField().requestFocus();
    }

    @Override
    public void onPause() {
        savePhoneInput();
    }

}
