/*
 * Code-entry step that verifies a phone number. It shows which number the SMS went to, sends the
 * entered code through the host's verify call, and closes the sign-up chain on success. Filling
 * the code field submits it automatically, and any error is handed to the superclass handling.
 */
package account.dialogs;

import android.widget.TextView;

import api.client.ApiResponse;

import app.connect.user.ConnectUserManager;

import com.fenlerel.android.BaseApplication;
import com.fenlerel.connect.common.io.ApiErrorCode;
import com.fenlerel.connect.common.io.ApiException;

import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

public class PhoneVerificationDialog extends CodeEntryView {

    PhoneVerificationDialog(ConnectUserManager userManager, SignUpDialog signUp, String phone, String email) {
        super(userManager, "DialogAddPhoneVerificationSMS", StringIds.addPhoneTitle,
                signUp, email, phone, LayoutIds.addPhoneVerification);

        String verifyMsg = BaseApplication.getInstance().getString(StringIds.verificationCodeSentMessage, phone);
        TextView description = (TextView) findViewById(ViewIds.verificationDescription);
        description.setText(verifyMsg);
    }

    private void onVerifyResult(ApiException result, boolean timeout) {
        ApiErrorCode error = ApiResponse.errorCodeOf(result);
        handleVerificationError(error, timeout);
    }

    @Override
    protected void onChangeNumber() {
        // Changing the number reopens AddPhoneDialog under the same parent dialog through
        // submitSignUp.
        submitSignUp(new AddPhoneDialog(getHost(), parentDialog, phoneNumber));
    }

    @Override
    protected int getRequestType2() {
        return 3;
    }

    @Override
    void handleVerificationError(ApiErrorCode error, boolean timeout) {
        // On success a logged-in host finishes this flow and dismisses all dialogs. Otherwise the
        // stored sign-up input is cleared, the parent's flow finishes and only the chain is
        // dismissed.
        if (error == null) {
            if (getHost().isLoggedIn()) {
                finishFlow();
                dismissAll();
            } else {
                SignUpDialog.clearLastEnteredData();
                parentDialog.finishFlow();
                dismissChain();
            }
        } else {
            super.handleVerificationError(error, timeout);
        }
    }

    @Override
    protected void onCodeFilled() {
        doSubmit();
    }

    @Override
    protected void doSubmit() {
        // An empty code field stops the submission before busy is set.
        if (!validateFields(StringIds.enterCodeError, ViewIds.codeField)) {
            return;
        }

        // busy is set before the verify call is sent; onVerifyResult then receives the outcome.
        busy = true;

        getHost().verify(accountId, getEnteredCode(), this::onVerifyResult, phoneNumber);
    }

}
