/*
 * Resends an account validation message: showResendDialog asks the user first, resendValidation
 * runs only when the network check allows, sendValidation picks the address and calls the user
 * manager, and handleResult turns the outcome into a toast or message. The optional dialog is
 * dismissed only when the result carries no error code.
 */
package account.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import api.client.ApiResponse;
import api.client.ErrorCallback;
import app.connect.user.ConnectUserManager;
import com.fenlerel.connect.client.utils.NetworkActions;
import com.fenlerel.connect.common.beans.Alias;
import com.fenlerel.connect.common.io.ApiErrorCode;
import com.fenlerel.connect.common.io.ApiException;

import java.util.List;

import res.StringIds;

public class ValidationFlow {
    private ConnectUserManager client;
    private Context context;
    private Dialog dialog;

    public ValidationFlow(ConnectUserManager client, Context context) {
        this(client, context, null);
    }

    /**
     * The dialog may be null, and handleResult then skips dismissal.
     */
    public ValidationFlow(ConnectUserManager client, Context context, Dialog dialog) {
        this.client = client;
        this.context = context;
        this.dialog = dialog;
    }

    public void showResendDialog(final String email) {
        SignUpDialog.showMessage(context, 0, context.getString(StringIds.resendValidationPrompt), StringIds.send, new Runnable() {
            @Override
            public void run() {
                resendValidation(email);
            }
        });
    }

    public void handleResult(ApiErrorCode code, boolean fromSMS) {
        // A null code means the request succeeded.
        if(code == null) {
            if(dialog != null)
                SignUpDialog.dismissDialog(dialog);

            Toast.makeText(context, StringIds.validationSent, Toast.LENGTH_SHORT).show();
        } else if (code == ApiErrorCode.identityAlreadyValidated) {
            SignUpDialog.showMessageRes(context, 0, StringIds.alreadyValidated);
        }
        else if (!fromSMS)
            SignUpDialog.showErrorMessage(context, code);
    }

    public void resendValidation(final String email) {
        NetworkActions.executeIfConnected(client.getView(), new NetworkActions.NetworkAction() {
            @Override
            public void execute() {
                sendValidation(email);
            }
        });
    }

    public void sendValidation(String email) {

        // The first alias whose status is not verified replaces the given email; any exception
        // while reading the aliases leaves the passed email unchanged.
        try {
            List<Alias> aliases = client.getCurrentUser().currentProfile().getAliases();
            for (Alias alias : aliases) {
                if (alias.getStatus() != Alias.Verified.yes) {// find a not verified alias
                    email = alias.getAlias();
                    break;
                }
            }
        } catch (Exception e) {
        }

        if (!TextUtils.isEmpty(email)) {
            // Request type 3 is used when a user is signed in and 2 otherwise.
            int type = client.getCurrentUser() != null ? 3 : 2;

            client.resendValidation(email, new ErrorCallback() {
                @Override
                public void onResult(ApiException ex, boolean fromSMS) {
                    handleResult(ApiResponse.errorCodeOf(ex), fromSMS);
                }
            }, type);
        } else
            SignUpDialog.showErrorMessage(context, ApiErrorCode.invalidEmail);
    }
}
