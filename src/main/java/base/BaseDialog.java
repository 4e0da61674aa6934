package base;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

/** Dialog base of the account dialogs. */
public class BaseDialog extends AppCompatDialog {

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }
}
