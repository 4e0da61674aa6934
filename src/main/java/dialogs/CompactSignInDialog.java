package dialogs;

import account.dialogs.SignInDialog;
import account.login.LoginCallback;
import account.login.LoginService;
import app.connect.user.ConnectUserManager;

/** The sign-in dialog on small screens. */
public class CompactSignInDialog extends SignInDialog {

    public CompactSignInDialog(ConnectUserManager host, boolean cancellable, int launchMode, boolean finishOnDismiss,
                               String referrer, String newMessage, String newMessageStatus,
                               LoginService.TokenCallback callback, LoginCallback completionListener) {
        super(host, cancellable, launchMode, finishOnDismiss, referrer, newMessage, newMessageStatus, callback, completionListener);
    }
}
