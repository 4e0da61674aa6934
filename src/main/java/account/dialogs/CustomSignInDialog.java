/*
 * Login and password sign-in dialog with links to recover the password and to create an account.
 * The constructor inflates the layout, wires the buttons and links, and either fills a given login
 * and focuses the password or asks for a credential hint. The submit path: validateAndSubmit
 * checks for empty fields, then runs signIn only when connected. signIn stores the login through
 * SignUpDialog and calls the host, and handleSignInError maps the result to a saved credential, a
 * message, the resend-validation flow or a continued sign-up. The static onX helpers are what the
 * listeners and callbacks call.
 */
package account.dialogs;

import display.AppInfo;

import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.credentials.Credential;
import com.fenlerel.connect.client.utils.NetworkActions;
import com.fenlerel.connect.common.io.ApiErrorCode;
import com.fenlerel.connect.common.io.ApiException;

import api.client.ApiResponse;
import api.client.ErrorCallback;

import app.connect.user.ConnectUserManager;


import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

class CustomSignInDialog extends SmartLockSignUpDialog {
	private String identity;

	CustomSignInDialog(
			final ConnectUserManager context,
			SignUpDialog signUp,
			final String identity,
			String login,
			DialogInterface.OnDismissListener listener
	) {
		super(context, signUp, "DialogSignInCustom", StringIds.custom_sign_in_title, true);
		preventScreenCapture();
		this.identity = identity;

		LayoutInflater.from(getContext()).inflate(LayoutIds.custom_sign_in_dialog, getContainer());

		// set up sign-in button
		findViewById(ViewIds.sign_in_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSubmitClick(CustomSignInDialog.this);
			}
		});
		// set up "recover" link
		TextView link = (TextView) findViewById(ViewIds.forgot_password);
		// Underlines the link's whole text by spanning it from the first to the last character.
		SpannableString spanString = new SpannableString(link.getText());
		spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
		link.setText(spanString);
		link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRecoverClick(CustomSignInDialog.this);
			}
		});

		// set up create account link
		findViewById(ViewIds.create_account).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts sign-up with no prefilled value and the same identity this dialog was
				// given.
				startSignUpTask(CustomSignInDialog.this, null, identity);
			}
		});
		EditText pass = (EditText) findViewById(ViewIds.password);
		// A hardware key fires this on both key down and key up. Returning false on up and
		// submitting on Enter's down sends a hardware Enter only once. IME actions arrive with a
		// null event and submit on IME_ACTION_DONE.
		pass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (event != null) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						return false;
					}
					if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						onSubmitClick(CustomSignInDialog.this);
						return true;
					}
				}
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					onSubmitClick(CustomSignInDialog.this);
					return true;
				}
				return false;
			}
		});

		link = (TextView) findViewById(ViewIds.bottom_link);
		spanString = new SpannableString(link.getText());
		spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
		link.setText(spanString);

		Window dialogWindow = getWindow();
		dialogWindow.setSoftInputMode(2);

		// Without a known login, the credential hint picker is asked to supply one.
		if (login == null) {
			requestCredentialHint();
		} else {
			setLogin(login);
			findViewById(ViewIds.password).requestFocus();
		}

		// A dismiss listener is set only when the caller provides one.
		if (listener != null) {
			setOnDismissListener(listener);
		}
	}

	static void onRecoverClick(CustomSignInDialog customSignInDialog) {
		customSignInDialog.startRecovery();
	}

	static void onSignInResult(
			CustomSignInDialog dialog,
			String login,
			String enteredPass,
			ApiErrorCode error,
			boolean silent
	) {
		dialog.handleSignInError(login, enteredPass, error, silent);
	}

	static void onSubmitClick(CustomSignInDialog dialog) {
		dialog.validateAndSubmit();
	}

	static void onValidated(CustomSignInDialog dialog) {
		dialog.signIn();
	}

	private CharSequence getLogin() {
		TextView emailView = (TextView) findViewById(ViewIds.login);
		return emailView.getText();
	}

	private void startRecovery() {
		ForgotPasswordDialog task = new ForgotPasswordDialog(getHost(), this, identity, getLogin());
		AppInfo.showDialog(task);
	}

	/**
	 * A null code means success, and the login and password are saved as a credential. Each known
	 * code gets its own message or flow, and "account or identity not found" hands the login over
	 * to sign-up. The canceled flag arrives here as silent and suppresses only the generic
	 * fallback.
	 */
	private void handleSignInError(String login, String enteredPass, ApiErrorCode errorCode, boolean silent) {
		if (errorCode == null) {
			saveCredential(login, enteredPass);
		} else if (errorCode.in(ApiErrorCode.passwordDoesNotMatch)) {
			showError(StringIds.error_wrong_password);
		} else if (errorCode.in(ApiErrorCode.phoneWrongCountryCode) || errorCode == ApiErrorCode.phoneMissingCodeOrWrongFormat) {
			showError(StringIds.error_phone_format);
		} else if (errorCode.in(ApiErrorCode.lockedOutAfterFailedSignIns)) {
			showError(StringIds.error_locked_out);
		} else if (errorCode.in(ApiErrorCode.identityNotValidatedYet)) {
			ValidationFlow flow = new ValidationFlow(getHost(), getContext(), this);
			flow.showResendDialog(login);
		} else if (errorCode.in(ApiErrorCode.accountNotFound, ApiErrorCode.identityNotFound)) {
			SignUpDialog.continueSignUp(this, login, identity);
		} else if (!silent) {
			handleError(errorCode);
		}
	}

	/**
	 * Empty login or password stops the submit; otherwise sign-in runs only when the network is
	 * reachable.
	 */
	private void validateAndSubmit() {
		if (validateFields(StringIds.error_fields_empty, ViewIds.login, ViewIds.password) == false) {
			return;
		}
		NetworkActions.executeIfConnected(getActivity(), new NetworkActions.NetworkAction() {
			@Override
			public void execute() {
				onValidated(CustomSignInDialog.this);
			}
		});
	}

	private void setLogin(String login) {
		TextView userNameView = (TextView) findViewById(ViewIds.login);
		userNameView.setText(login);
	}

	/**
	 * The login is saved before the request, so later dialogs see it even if sign-in fails.
	 */
	private void signIn() {
		String login = getLogin().toString();
		String password = ((TextView) findViewById(ViewIds.password)).getText().toString();

		SignUpDialog.saveEmail(login);

		getHost().signIn(
				login,
				password,
				new ErrorCallback() {
					@Override
					public void onResult(ApiException error, boolean canceled) {
						onSignInResult(CustomSignInDialog.this, login, password, ApiResponse.errorCodeOf(error), canceled);
					}
				},
				identity
		);
	}

	@Override
	int getRequestType() {
		return 2;
	}

	/**
	 * A credential with a password fills both fields and submits through the usual validation and
	 * connectivity check; without a password, focus moves to the password field.
	 */
	@Override
	public void onCredentialReceived(Credential credential) {
		super.onCredentialReceived(credential);
		setLogin(credential.getId());
		String password = credential.getPassword();
		if (password != null && password.length() > 0) {
			((TextView) findViewById(ViewIds.password)).setText(credential.getPassword());
			validateAndSubmit();
		} else {
			findViewById(ViewIds.password).requestFocus();
		}
	}

	/**
	 * Cancelling the credential request or the hint picker leaves an empty login field for manual
	 * entry.
	 */
	@Override
	public void onRequestCancelled() {
		setLogin("");
	}

	@Override
	public void onHintCancelled() {
		setLogin("");
	}
}
