/*
 * Runs the account sign-in screen. When an email is stored, it first tries an informational dialog
 * whose dismissal finishes the activity; otherwise it posts the login step to the main thread.
 * That step shows the same dialog when the provider asks for it, or else puts a dismiss listener
 * on a dialog the provider creates, finishing at once if none is returned. When that dialog is
 * dismissed, auto-sync is turned on only if the stored email now differs from the one read in
 * onCreate.
 */
package com.fenlerel.connect.client.auth;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import account.login.LoginDialogsActivity;
import account.login.LoginService;

import display.AppInfo;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import com.fenlerel.android.BaseApplication;

import resources.LayoutIds;
import resources.StringIds;
import resources.ViewIds;

public final class AccountAuthenticatorActivity extends LoginDialogsActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_account_authenticator);

        String email = BaseApplication.getProvider().getEmail2();

        // The progress bar stays visible while the posted login step is pending, and it is hidden
        // on each path that stops here.
        if (email != null && showAlertDialog()) {
            getProgressBar().setVisibility(View.GONE);
            return;
        }

        BaseApplication.getProvider().postOnMainThread(
                () -> AccountAuthenticatorActivity.showLoginDialog(AccountAuthenticatorActivity.this, email));
    }

    private ProgressBar getProgressBar() {
        View findViewById = findViewById(ViewIds.progress_bar);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.progress_bar)");
        return (ProgressBar) findViewById;
    }

    private static final void showLoginDialog(AccountAuthenticatorActivity this$0, String email) {
        Unit showLoginDialog;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.getProgressBar().setVisibility(View.GONE);

        if (BaseApplication.getProvider().shouldShowLogin() && this$0.showAlertDialog()) {
            return;
        }

        Dialog dialog = BaseApplication.getProvider().createSimpleDialog(false, false, true);
        if (dialog == null) {
            showLoginDialog = null;
        } else {
            dialog.setOnDismissListener(dialogInterface -> AccountAuthenticatorActivity.onLoginDialogDismissed(this$0, email, dialogInterface));
            showLoginDialog = Unit.INSTANCE;
        }
        // Null means no dismiss listener was attached, so the activity finishes now instead of
        // waiting for a dismissal.
        if (showLoginDialog == null) {
            this$0.finish();
        }
    }

    private static final void onLoginDialogDismissed(AccountAuthenticatorActivity this$0, String str, DialogInterface dialogInterface) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        LoginService provider = BaseApplication.getProvider();
        // Compares with Kotlin equality, which accepts nulls: a null email at start and a non-null
        // one now gives true, and the same address gives false.
        provider.setAutoSync(!Intrinsics.areEqual(str, provider.getEmail2()));
        this$0.finish();
    }

    private boolean showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(StringIds.authenticator_dialog_text);
        builder.setPositiveButton(StringIds.authenticator_dialog_button, null);
        builder.setOnDismissListener(dialogInterface -> AccountAuthenticatorActivity.onExitDialogDismissed(AccountAuthenticatorActivity.this, dialogInterface));

        setFinishOnTouchOutside(true);
        // Returns whatever AppInfo.showDialog reports. Callers treat true as the dialog being up
        // and stop there, leaving finish to its dismiss listener.
        return AppInfo.showDialog(builder.create());
    }

    private static final void onExitDialogDismissed(AccountAuthenticatorActivity this$0, DialogInterface dialogInterface) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.finish();
    }
}
