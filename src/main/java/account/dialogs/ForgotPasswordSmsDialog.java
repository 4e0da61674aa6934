package account.dialogs;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import api.client.ApiResponse;
import api.client.ErrorCallback;

import app.connect.user.ConnectUserManager;

import com.fenlerel.android.BaseApplication;
import com.fenlerel.connect.common.io.ApiErrorCode;
import com.fenlerel.connect.common.io.ApiException;

import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

class ForgotPasswordSmsDialog extends CodeEntryView {

    ForgotPasswordSmsDialog(ConnectUserManager connectUser, SignUpDialog parent, String accountId, String phoneNumber) {
        super(connectUser, "DialogForgotPasswordVerificationSMS", StringIds.verificationTitle, parent, accountId, phoneNumber, LayoutIds.verificationLayout);
        bindButtons();
        String msg = BaseApplication.getInstance().getString(StringIds.verificationMessage, phoneNumber);
        TextView msgTemplate = (TextView) findViewById(ViewIds.messageText);
        msgTemplate.setText(msg);
    }

    private EditText getCodeField2() {
        return (EditText) findViewById(ViewIds.passwordField);
    }

    @Override
    protected void onChangeNumber() {
        ForgotPasswordDialog newForgotPasswordDialog = new ForgotPasswordDialog(getHost(), parentDialog, phoneNumber, accountId);
        submitSignUp(newForgotPasswordDialog);
    }

    static void onVerifyResult(ForgotPasswordSmsDialog dlg, ApiErrorCode code, String data, boolean canceled) {
        dlg.handleVerifyResult(code, data, canceled);
    }

    @Override
    protected int getRequestType2() {
        return 1;
    }

    @Override
    protected void onCodeFilled() {
        getCodeField2().requestFocus();

    }

    private void handleVerifyResult(ApiErrorCode code, String data, boolean canceled) {
        if (code == null)
            onVerified(accountId, data);
        else {
            handleVerificationError(code, canceled);
            return;
        }
        SignUpDialog.clearLastEnteredData();
    }

    @Override
    protected void doSubmit() {

        boolean emailEmpty = TextUtils.isEmpty(getFieldText(ViewIds.emailField));
        boolean passwordEmpty = TextUtils.isEmpty(getFieldText(ViewIds.passwordField));

        int msgRes;

        if (emailEmpty && !passwordEmpty) {
            msgRes = StringIds.emailEmptyError;
        } else if (!emailEmpty && !passwordEmpty) {
            String code = getEnteredCode();
            String data = getCodeField2().getText().toString();
            busy = true;
            getHost().resetPasswordWithToken(accountId, code, data, new ErrorCallback() {
                @Override
                public void onResult(ApiException e, boolean cancel) {
                    onVerifyResult(ForgotPasswordSmsDialog.this, ApiResponse.errorCodeOf(e), data, cancel);
                }
            }, phoneNumber);
            return;
        } else {
            msgRes = StringIds.passwordEmptyError;
        }
        showError(msgRes);
    }
}
