/*
 * A sign-up dialog that hands credential work to the hosting activity when it implements
 * CredentialListener, passing itself as the CredentialCallbacks receiver. Before a listener
 * request, the two request methods turn off refresh-on-attach on the host's settings dialog. Any
 * save outcome dismisses the whole chain, root included.
 */
package account.dialogs;

import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.auth.api.credentials.Credential;

import app.connect.user.ConnectUserManager;

import app.signin.CredentialCallbacks;
import app.signin.CredentialListener;

import account.login.LoginDialogsActivity;

class SmartLockSignUpDialog extends SignUpDialog implements CredentialCallbacks {

    SmartLockSignUpDialog(ConnectUserManager host, SignUpDialog parentDialog, String actionTag, int layoutId, boolean isNestedDialog) {
        super(host, actionTag, layoutId, isNestedDialog, parentDialog);
    }

    private void hideVerificationView() {
        UserSettingsDialog userSettingsDialog = getHost().getSettingsDialog();
        if (userSettingsDialog != null) {
            userSettingsDialog.setRefreshOnAttach(false);
        }
    }

    /**
     * Fixed attempt limit sent with every requestHint call.
     */
    protected int getMaxAttempts() {
        final int showCount = 3;
        return showCount;
    }

    /**
     * Request type sent with every credential and hint request.
     */
    int getRequestType() {
        return 1;
    }

    /**
     * Calls the listener's requestCredentials with the request type; does nothing when the
     * activity is not a CredentialListener.
     */
    void requestCredentialHint() {
        final LoginDialogsActivity userView = getHost().getView();
        if (userView instanceof CredentialListener) {
            hideVerificationView();
            ((CredentialListener) userView).requestCredentials(getRequestType(), this);
        }
    }

    /**
     * Hides the soft keyboard for this window, then calls the listener's requestHint with the
     * request type and the attempt limit.
     */
    void requestCredentials() {
        final LoginDialogsActivity userView = getHost().getView();
        if (userView instanceof CredentialListener) {
            hideVerificationView();
            final Window window = this.getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            ((CredentialListener) userView).requestHint(getRequestType(), this, getMaxAttempts());
        }
    }

    /**
     * When the activity cannot save, the failure path runs at once and dismisses the chain.
     */
    void saveCredential(String email, String password) {
        final LoginDialogsActivity userView = getHost().getView();
        if (userView instanceof CredentialListener) {
            ((CredentialListener) userView).saveCredential(email, password, this);
        } else {
            onSaveFailed();
        }
    }

    /**
     * Falls back to requestHint without touching the settings dialog or the keyboard.
     */
    @Override
    public void onSignInUnavailable() {
        final LoginDialogsActivity userView = getHost().getView();
        if (userView instanceof CredentialListener) {
            ((CredentialListener) userView).requestHint(getRequestType(), this, getMaxAttempts());
        }
    }

    /**
     * Received credentials are ignored here.
     */
    @Override
    public void onCredentialReceived(Credential credential) {
    }

    @Override
    public void onSaveSucceeded() {
        dismissAll();
    }

    @Override
    public void onSaveFailed() {
        dismissAll();
    }

    /**
     * No action is taken on cancellation of a request or a hint.
     */
    @Override
    public void onRequestCancelled() {
    }

    @Override
    public void onHintCancelled() {
    }
}
