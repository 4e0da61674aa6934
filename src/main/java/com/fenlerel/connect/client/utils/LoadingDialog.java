/*
 * Shows a full-screen, untitled dialog with a transparent background that holds the loading
 * layout, and later dismisses it. Each show builds a new Dialog and dismiss drops the reference,
 * pairing each show with one dismiss.
 */
package com.fenlerel.connect.client.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import display.AppInfo;
import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

public class LoadingDialog {

    private Dialog dialog;
    private Context context;

    public static LoadingDialog create(final Context context) {
        return new LoadingDialog(context);
    }

    /**
     * Package-private, so other code obtains instances through create or a subclass.
     */
    LoadingDialog(final Context context) {
        this.context = context;
    }

    public void dismiss() {
        // Failures while dismissing are swallowed and the reference is cleared in every case, so
        // dismiss can be called repeatedly or before show.
        try {
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        } catch (final Exception ignored) {
        } finally {
            this.dialog = null;
        }
    }

    public boolean isSameContext(final Context context) {
        return this.context.equals(context);
    }

    public void show() {
        this.dialog = new Dialog(this.context);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View view = LayoutInflater.from(this.context).inflate(R.layout.connect_dialog_loading, null);
        this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.dialog.setContentView(view);
        final Window window = this.dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        final WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        // The dialog is displayed through AppInfo.showDialog rather than its own show method.
        AppInfo.showDialog(this.dialog);
    }
}
