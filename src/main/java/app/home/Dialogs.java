/*
 * Shows one alert at a time. showMessage and showNoConnectionDialog both go through showAlert,
 * which checks the static isShowing flag before it builds a dialog. The flag is set once show()
 * succeeds and is cleared by the shared dismissListener, so a request made while an alert is open
 * is dropped without any notice.
 */
package app.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.res.main.ResourceIdBlock;
import dictionary2.DictionaryManager;

public class Dialogs {
    /**
     * Shared by every caller because it is static. While it is true, showAlert returns without
     * doing anything.
     */
    static boolean isShowing;

    /**
     * A single listener instance is attached to every alert, so dismissing any of them reopens the
     * way for the next one.
     */
    static DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            Dialogs.isShowing = false;
        }
    };

    public static void showMessage(Context ctx, String msg, DialogInterface.OnClickListener ok) {
        showAlert(ctx, ctx.getString(ResourceIdBlock.default_alert_title), msg, ok);
    }

    public static void showAlert(Context ctx, String title, String msg,
                                 DialogInterface.OnClickListener ok) {
        // A null context, or an alert that is already on screen, ends the call before any builder
        // work is done.
        if (ctx == null || isShowing) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(msg);
        builder.setTitle(title);
        // With a callback the dialog gets the custom positive button plus a Cancel button that
        // only closes it. Without one it gets a single OK button that only closes it.
        if (ok != null) {
            builder.setPositiveButton(ResourceIdBlock.positive_button, ok);
            builder.setNegativeButton(android.R.string.cancel, null);
        } else {
            builder.setPositiveButton(android.R.string.ok, null);
        }
        AlertDialog alert = builder.create();
        // This is attached before show(), so the flag is cleared however the dialog ends.
        alert.setOnDismissListener(dismissListener);
        try {
            alert.show();
            // The flag is set only after show() returns, so a show that throws leaves isShowing
            // false and later alerts can still appear.
            isShowing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean showNoConnectionDialog(Context context,
                                                 DialogInterface.OnClickListener listener) {
        final ConnectivityManager conMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
            DictionaryManager dictMgr = DictionaryManager.getInstance(context);
            throw new UnsupportedOperationException("DictionaryManager.cacheLocation not implemented yet.");
        }
        // This is reached when there is no active network (null info) or the network is not
        // CONNECTED. The listener becomes the positive button's handler.
        showAlert(context, context.getString(ResourceIdBlock.no_connection_title),
            context.getString(ResourceIdBlock.no_connection_message), listener);
        return true;
    }
}
