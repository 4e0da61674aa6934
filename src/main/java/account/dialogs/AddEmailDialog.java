/*
 * Collects an email address for a sign-up chain and sends it through the host's addLogin call,
 * then either closes the dialogs or shows an inline error. The constructor inflates the layout,
 * takes the description text from the host UI hooks, and then either restores a previously typed
 * email or asks for a credential hint. The button and a received credential both go through
 * validateAndSubmit. That method checks that the field is not empty and that the format is valid,
 * and only calls submitEmail when a network connection is present. onEmailResult then routes the
 * server outcome.
 */
package account.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import api.client.ApiResponse;

import app.connect.user.ConnectUserManager;

import com.google.android.gms.auth.api.credentials.Credential;
import com.fenlerel.connect.client.utils.NetworkActions;
import com.fenlerel.connect.common.io.ApiErrorCode;
import com.fenlerel.connect.common.io.ApiException;

import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

public class AddEmailDialog extends SmartLockSignUpDialog {

    /**
     * Email handed in by the caller and passed as the last argument to addLogin; it is separate
     * from the text typed in the field.
     */
    private String email;

    AddEmailDialog(ConnectUserManager userManager, SignUpDialog signUp, String email) {
        super(userManager, signUp, "DialogAddEmail", StringIds.addEmailTitle, false);
        this.email = email;

        LayoutInflater.from(getContext()).inflate(LayoutIds.addEmail,
                getContainer());
        findViewById(ViewIds.addEmailButton).setOnClickListener(this::onContinueClick);

        // The label text depends only on whether a friend-invite id is stored, passed to the UI
        // hooks as a boolean.
        boolean friendInvite = !TextUtils.isEmpty(SignUpDialog.getFriendInviteId());
        String label = getHost().getUiHooks().getLabel(friendInvite);
        TextView message = findViewById(ViewIds.description);
        message.setText(label);

        String enteredEmail = SignUpDialog.getEnteredEmail();
        // A previously typed email suppresses the credential request, so the hint picker appears
        // only when nothing was entered before.
        if (!TextUtils.isEmpty(enteredEmail)) {
            getEmailField().setText(enteredEmail);
        } else {
            requestCredentials();
        }
    }

    private void submitEmail() {
        getHost().addLogin(true, getEmailText(), this::onEmailResult, email);
    }

    private String getEmailText() {
        return getEmailField().getText().toString();
    }

    private EditText getEmailField() {
        return findViewById(ViewIds.emailField);
    }

    private void onContinueClick(View v) {
        validateAndSubmit();
    }

    /**
     * A null error code means success: a logged-in host finishes this flow and dismisses
     * everything, otherwise the parent's flow finishes and only the chain is dismissed; the
     * success toast shows in both cases. The two known codes become inline messages, and any other
     * code goes to handleError unless the call timed out, in which case nothing is shown.
     */
    private void onEmailResult(ApiException result, boolean timeout) {
        ApiErrorCode error = ApiResponse.errorCodeOf(result);
        
        if (error == null) {
            if (getHost().isLoggedIn()) {
                finishFlow();
                dismissAll();
            } else {
                parentDialog.finishFlow();
                dismissChain();
            }
            Toast.makeText(getContext(), StringIds.successMessage, Toast.LENGTH_LONG).show();
        } else {
            int msgId;
            if (error == ApiErrorCode.identityAlreadyExists) {
                msgId = StringIds.emailAlreadyExistsError;
            } else if (error == ApiErrorCode.invalidEmail) {
                msgId = StringIds.invalidEmailError;
            } else {
                if (!timeout) {
                    handleError(error);
                }
                return;
            }
            showError(msgId);
        }
    }

    private void validateAndSubmit() {
        // Emptiness is checked before format, so an empty field shows the "enter email" message
        // rather than the invalid-email one.
        if (!validateFields(StringIds.enterEmailError, ViewIds.emailField)) {
            return;
        }

        if (!SignUpDialog.isValidEmail(getEmailText())) {
            showError(StringIds.invalidEmailError);
            return;
        }

        NetworkActions.executeIfConnected(getActivity(), this::submitEmail);
    }

    @Override
    protected int getMaxAttempts() {
        // Allows a single attempt; the superclass decides what the count limits.
        return 1;
    }

    @Override
    public void cancel() {
        // A logged-in user cancelling only triggers onCancelRequested; the superclass cancel runs
        // only when nobody is logged in.
        if (getHost().isLoggedIn()) {
            onCancelRequested();
        } else {
            super.cancel();
        }
    }

    @Override
    public void onCredentialReceived(Credential credential) {
        // The credential id fills the field and is submitted at once, through the same checks as a
        // button press.
        String id = credential.getId();
        getEmailField().setText(id);
        validateAndSubmit();
    }

    @Override
    public void onHintCancelled() {
        // When the hint picker is dismissed, the soft keyboard is shown on the email field so the
        // user can type instead.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(getEmailField(), InputMethodManager.SHOW_IMPLICIT);
    }

}
