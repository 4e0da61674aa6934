/*
 * Shows a sign-out confirmation dialog and carries out the sign-out. show picks the message and
 * buttons from the host's UI hooks. Confirming calls signOutRemote, which signs out through the
 * host when a user is present and otherwise finishes at once. finishSignOut logs any error and
 * runs onSignedOut in both cases. dismiss closes the dialog that show stored.
 */
package account.dialogs;

import android.app.Dialog;
import android.content.Context;

import api.client.ApiResponse;
import api.client.ErrorCallback;

import app.connect.user.ConnectUserManager;

import com.fenlerel.connect.client.utils.ConnectLog;
import com.fenlerel.connect.common.io.ApiErrorCode;
import com.fenlerel.connect.common.io.ApiException;

import account.login.DialogController;

import res.StringIds;

public class SignOutTask implements DialogController {
    /**
     * Static override for the alternate message, used only when greater than zero; it applies to
     * every instance.
     */
    public static int messageResId;
    private Dialog dialog;
    private ConnectUserManager activity;
    private Runnable onSignedOut;

    public SignOutTask(ConnectUserManager activity, Runnable onSignedOut) {
        this.activity = activity;
        this.onSignedOut = onSignedOut;
    }

    static ConnectUserManager getActivityFrom(SignOutTask signOutTask) {
        return signOutTask.activity;
    }

    static void onSignOutResult(SignOutTask signOutTask, ApiErrorCode errorCode) {
        signOutTask.finishSignOut(errorCode);
    }

    static void onSignOutConfirmed(SignOutTask signOutTask) {
        signOutTask.signOutRemote();
    }

    /**
     * The completion callback runs even when sign-out returned an error; the error is only logged.
     */
    private void finishSignOut(ApiErrorCode errorCode) {
        if (errorCode != null) {
            ConnectLog.log("error sign out: ", errorCode);
        }
        if (onSignedOut != null) {
            onSignedOut.run();
        }
    }

    /**
     * With no current user there is nothing to sign out remotely, so completion runs straight away
     * with no error.
     */
    private void signOutRemote() {
        if (getActivity().getCurrentUser() != null) {
            getActivity().signOut(new ErrorCallback() {
                @Override
                public void onResult(ApiException error, boolean canceled) {
                    onSignOutResult(SignOutTask.this, ApiResponse.errorCodeOf(error));
                }
            }, null);
        } else {
            finishSignOut(null);
        }
    }

    @Override
    public void dismiss() {
        // Any exception from dismissing is swallowed and the reference cleared, so a second call
        // does nothing.
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Throwable t) {
            }
            dialog = null;
        }
    }

    public ConnectUserManager getActivity() {
        return activity;
    }

    public Context getContext() {
        return getActivity().getView();
    }

    @Override
    public void show() {
        int buttonId1 = StringIds.sign_out;
        Runnable singleAction = new Runnable() {
            @Override
            public void run() {
                onSignOutConfirmed(SignOutTask.this);
            }
        };
        String message = getContext().getString(StringIds.sign_out_message);

        // The message is chosen in steps: the default, then the alternate when the hook asks for
        // it, then the provider message, which replaces both when disconnecting is allowed. With
        // both hooks true, the provider message and the two disconnect buttons win.
        if (activity.getUiHooks().useAlternateSignOutMessage()) {
            message = getContext().getString(messageResId > 0 ? messageResId : StringIds.sign_out_message_alternate);
        }

        // With no disconnect option, the second button is passed as id 0 and a null action.
        int buttonId2 = 0;
        Runnable multiAction = null;
        if (activity.getUiHooks().canDisconnectOnSignOut()) {
            message = getContext().getString(StringIds.sign_out_message_provider);
            buttonId1 = StringIds.sign_out_disconnect;
            buttonId2 = StringIds.sign_out_alternate_button;
            // The second button disconnects through the UI hooks instead of signing out, so
            // onSignedOut does not run on that path.
            multiAction = new Runnable() {
                @Override
                public void run() {
                    SignOutTask.getActivityFrom(SignOutTask.this).getUiHooks().disconnect(getContext());
                }
            };
        }
        int titleId = StringIds.sign_out_title;
        dialog = ToolbarDialog.showTwoButtonDialog(getContext(), titleId, message,
                buttonId1, singleAction,
                buttonId2, multiAction,
                StringIds.cancel);
    }
}
