/*
 * Base activity that holds up to two dialogs and one DialogController, and forwards its lifecycle
 * events to the app-wide LoginService from BaseApplication.getProvider(). Subclasses register
 * dialogs and the controller through the setters. Each dismiss method closes its object and clears
 * the field, so a repeat call does nothing. onDestroy tears all three down, while finish closes
 * only the main dialog. On every resume the activity asks the provider whether login should be
 * shown and, if so, requests it in LOGIN mode.
 */
package account.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fenlerel.android.BaseApplication;
import com.fenlerel.android.LaunchOptionsActivity;

/**
 * Activity that serves as a basis for other activities capable of displaying dialogs.
 */
public class LoginDialogsActivity extends LaunchOptionsActivity {

	/**
	 * Main dialog of the activity
	 */
	protected Dialog mainDialog = null;

	/**
	 * Dialog controller, dismissed together with the dialogs
	 */
	protected DialogController controller = null;

	/**
	 * Dialog shown on top of the 'mainDialog'
	 */
	protected Dialog secondaryDialog = null;

	public void dismissController() {
		if (controller != null) {
			controller.dismiss();
			controller = null;
		}
	}

	public void dismissMainDialog() {
		if (mainDialog != null) {
			// The isShowing check avoids dismissing a dialog that is already closed. Any Throwable
			// is swallowed, so the field below is still cleared.
			try {
				if (mainDialog.isShowing())
					mainDialog.dismiss();

			} catch (Throwable ignored) {
			}
			mainDialog = null;
		}
	}

	public void dismissSecondaryDialog() {
		if (secondaryDialog != null) {
			try {
				if (secondaryDialog.isShowing())
					secondaryDialog.dismiss();

			} catch (Throwable ignored) {
			}
			secondaryDialog = null;
		}
	}

	/**
	 * The order is main, then secondary, then controller. Both dialog steps swallow their own
	 * errors, so only the controller's dismiss can throw out of here.
	 */
	public void dismissAllDialogs() {
		dismissMainDialog();
		dismissSecondaryDialog();
		dismissController();
	}

	public void setController(final DialogController controller) {
		this.controller = controller;
	}

	public void setMainDialog(final Dialog dialog) {
		this.mainDialog = dialog;
	}

	@Override
	public void finish() {
		// Unlike dismissMainDialog, this runs with no isShowing check or try/catch. It leaves the
		// secondary dialog and the controller for onDestroy.
		if (mainDialog != null) {
			mainDialog.dismiss();
			mainDialog = null;
		}

		super.finish();
	}

	/** Hooks of the sign-in flow for the activities that host it. */
	public void onLoginStarted() {
	}

	public void onLoginFinished() {
	}

	public void onLoginCanceled() {
	}

	public void onLoginFailed() {
	}

	public void setSecondaryDialog(final Dialog secondaryDialog) {
		this.secondaryDialog = secondaryDialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The provider sees the result before the superclass does.
		BaseApplication.getProvider().onActivityResult(requestCode, resultCode, data);

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BaseApplication.getProvider().onHostCreate(this, savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Runs after super.onDestroy. A Throwable from the controller is only logged, so
		// onHostDestroy below still runs.
		try {
			dismissAllDialogs();

		} catch (Throwable throwable) {
			Log.d("LoginDialogsActivity", "exception dismissing dialogs");
		}

		BaseApplication.getProvider().onHostDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		BaseApplication.getProvider().handleIntent(this, intent);
	}

	@Override
	protected void onPause() {
		super.onPause();

		BaseApplication.getProvider().onHostPause(this);
	}

	@Override
	protected void onResume() {
		// Called before super.onResume. Its default only checks the activity type through
		// SecureActivity.
		BaseApplication.getProvider().showAccountScreen(this);
		super.onResume();
		LoginService provider = BaseApplication.getProvider();
		// With the default shouldShowLogin returning false, nothing is requested here. A provider
		// that overrides it gets a LOGIN request on every resume.
		if (provider.shouldShowLogin()) {
			provider.requestLogin(LoginService.LoginMode.LOGIN);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		BaseApplication.getProvider().onHostSaveState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();

		BaseApplication.getProvider().onHostStart(this);
	}
}
