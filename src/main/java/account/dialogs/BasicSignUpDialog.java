/*
 * A sign-up dialog that adds no behavior of its own and passes every constructor argument straight
 * to SignUpDialog.
 */
package account.dialogs;

import app.connect.user.ConnectUserManager;

public class BasicSignUpDialog extends SignUpDialog {
    public BasicSignUpDialog(ConnectUserManager host, String actionTag, int layoutId, boolean isNestedDialog, SignUpDialog parentDialog) {
        super(host, actionTag, layoutId, isNestedDialog, parentDialog);
    }
}
