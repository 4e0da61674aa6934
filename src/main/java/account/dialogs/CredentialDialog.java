/*
 * Base for sign-up dialogs that collect a primary identifier in the login field plus a name and
 * password. Subclasses supply the primary value, its extra validation, the title text and a
 * pre-submit hook. The constructor inflates the given layout, wires the submit and back-link
 * buttons, restores the name and password saved through SignUpDialog, and registers as the host's
 * pause listener so entries are saved on pause. Submitting saves the fields, validates them, and
 * calls the host's signUp only when connected. handleResult then routes the outcome, and
 * dismissChain removes the pause listener again.
 */
package account.dialogs;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.credentials.Credential;
import com.fenlerel.android.BaseApplication;
import com.fenlerel.connect.client.utils.NetworkActions;
import com.fenlerel.connect.common.io.ApiErrorCode;
import com.fenlerel.connect.common.io.ApiException;

import api.client.ApiResponse;
import api.client.ErrorCallback;

import app.connect.user.ConnectUserManager;

import app.util.ViewUtils;

import res.StringIds;
import res.ViewIds;

abstract class CredentialDialog extends SmartLockSignUpDialog implements ConnectUserManager.LifecycleListener {
	private static final int[] primaryFieldIds = {ViewIds.login, ViewIds.name, ViewIds.password};
	private static final int[] secondaryFieldIds = {ViewIds.login_layout, ViewIds.name_layout, ViewIds.password_layout};

	/**
	 * Passed unchanged to the host's signUp call.
	 */
	String identity;

	CredentialDialog(
			final ConnectUserManager context,
			SignUpDialog signup,
			String tag,
			int layoutId,
			String identity,
			final boolean isEmail
	) {
		super(context, signup, tag, StringIds.sign_up_title, true);
		// Keeps the password being typed out of screenshots and screen recordings.
		preventScreenCapture();

		this.identity = identity;

		LayoutInflater.from(getContext()).inflate(layoutId, getContainer());

		// The invite subtitle is shown only when a friend invite id is present.
		if (TextUtils.isEmpty(getFriendInviteId()) == false) {
			TextView inviteSubtitle = (TextView) findViewById(ViewIds.invite_subtitle);
			ViewUtils.show(inviteSubtitle);
			String inviterName = BaseApplication.getInstance().getString(StringIds.invite_sender);
			inviteSubtitle.setText(BaseApplication.getInstance().getString(StringIds.invite_subtitle, inviterName));
		}

		// set up "sign up" button
		findViewById(ViewIds.sign_up_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSubmitButtonClick(CredentialDialog.this);
			}
		});
		final TextView backLink = (TextView) findViewById(ViewIds.back_link);
		backLink.setPaintFlags(backLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		backLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackLinkClick(CredentialDialog.this);
			}
		});

		// In the email variant the login field starts out with the subclass's title text.
		if (isEmail) {
			TextView emailField = getEmailView();
			String title = getTitleText();
			emailField.setText(title);
		}
		restoreFields(isEmail);

		// Must be undone in dismissChain, or the host would keep calling onPause on a dismissed
		// dialog.
		context.setPauseListener(this);
	}

	static void onBackLinkClick(CredentialDialog dialog) {
		dialog.saveAndClose();
	}

	static void onSubmitButtonClick(CredentialDialog dialog) {
		dialog.submitForm();
	}

	/**
	 * Fields are saved before closing so reopening the flow restores what was typed.
	 */
	private void saveAndClose() {
		saveFields();
		onCancelRequested();
	}

	/**
	 * Saving comes first so entries survive even when validation fails. Empty login, password or
	 * name fields stop the submit, then the subclass checks the login text, and the request is
	 * sent only when a network is available.
	 */
	private void submitForm() {
		saveFields();
		int usernameError = StringIds.error_fields_empty;
		int emailField = ViewIds.login;
		if (!validateFields(usernameError, emailField, ViewIds.password, ViewIds.name)) {
			return;
		}
		if (!isValidInput(getFieldText(emailField))) {
			return;
		}

		NetworkActions.executeIfConnected(getActivity(), new NetworkActions.NetworkAction() {
			@Override
			public void execute() {
				submitRequest();
			}
		});
	}

	/**
	 * Offers a sign-in action that hands over the entered value together with whether it parses as
	 * a phone number.
	 */
	private void handleDuplicate(final String primary) {
		showErrorWithAction(
				StringIds.error_account_exists,
				StringIds.sign_in,
				new Runnable() {
					@Override
					public void run() {
						runOnActivity(primary, isValidPhone(primary));
					}
				}
		);
	}

	/**
	 * Clears the pause listener before the normal dismissal so later host pauses no longer save
	 * this dialog's fields.
	 */
	@Override
	void dismissChain() {
		getHost().setPauseListener(null);
		super.dismissChain();
	}

	@Override
	int getRequestType() {
		return 3;
	}

	abstract boolean isValidInput(String param);

	String getUsername() {
		return getUsernameView().getText().toString();
	}

	TextView getUsernameView() {
		return (TextView) findViewById(ViewIds.name);
	}

	/**
	 * Cancelling behaves like the back link: entries are saved before the cancel request.
	 */
	@Override
	public void cancel() {
		saveFields();
		onCancelRequested();
	}

	String getPassword() {
		return getPasswordView().getText().toString();
	}

	TextView getPasswordView() {
		return (TextView) findViewById(ViewIds.password);
	}

	protected abstract String getPrimaryValue();

	/**
	 * When the credential hint picker is dismissed, the keyboard is brought back for the login
	 * field.
	 */
	@Override
	public void onHintCancelled() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(getEmailView(), InputMethodManager.SHOW_IMPLICIT);
	}

	TextView getEmailView() {
		return (TextView) findViewById(ViewIds.login);
	}

	/**
	 * Only non-empty saved values overwrite the fields; the login field is not restored here.
	 * Focus then moves to the first empty field.
	 */
	protected void restoreFields(boolean isEmail) {
		String name = SignUpDialog.getEnteredName();
		if (!TextUtils.isEmpty(name)) {
			getUsernameView().setText(name);
		}

		String pass = SignUpDialog.getEnteredPass();
		if (!TextUtils.isEmpty(pass)) {
			getPasswordView().setText(pass);
		}
		focusEmptyField();
	}

	protected abstract String getTitleText();

	/**
	 * An existing identity turns into a sign-in offer even when the request was canceled. A null
	 * code shows the success toast whatever the canceled flag says. Otherwise, a result that was
	 * not canceled either opens the resend-validation flow for an unvalidated identity or goes to
	 * handleError, null code included.
	 */
	protected void handleResult(String primary, String name, String password, ApiException error, boolean canceled) {
		ApiErrorCode errorCode = ApiResponse.errorCodeOf(error);
		if (errorCode == ApiErrorCode.identityAlreadyExists) {
			handleDuplicate(primary);
		} else {
			if (errorCode == null) {
				Toast toast = Toast.makeText(BaseApplication.getInstance(), StringIds.sign_up_success, Toast.LENGTH_SHORT);
				toast.show();
			}

			if (!canceled) {
				if (errorCode == ApiErrorCode.identityNotValidatedYet) {
					ValidationFlow flow = new ValidationFlow(host, host.getView());
					flow.showResendDialog(primary);
				} else {
					handleError(errorCode);
				}
			}
		}
	}

	/**
	 * With a stored password, the field is filled and the flag sends the request at once; without
	 * the flag, focus moves to the name field. With no password, focus goes to the password field
	 * only when a name is already typed; otherwise nothing changes.
	 */
	void fillFromCredential(Credential credential, boolean USE_PASSWORD_LESS) {
		String password = credential.getPassword();
		TextView fieldToFocus;
		if (!TextUtils.isEmpty(password)) {
			getPasswordView().setText(password);
			if (USE_PASSWORD_LESS) {
				submitRequest();
				return;
			}
			fieldToFocus = getUsernameView();
		} else {
			String name = getUsername();
			if (!TextUtils.isEmpty(name)) {
				fieldToFocus = getPasswordView();
			} else {
				return;
			}
		}
		fieldToFocus.requestFocus();
	}

	/**
	 * Checks the fields in the order login, name, password; when all are filled, focus stays where
	 * it is.
	 */
	void focusEmptyField() {
		TextView fieldToFocus;
		if (getEmailView().length() == 0) {
			fieldToFocus = getEmailView();
		} else if (getUsernameView().length() == 0) {
			fieldToFocus = getUsernameView();
		} else if (getPasswordView().length() == 0) {
			fieldToFocus = getPasswordView();
		} else {
			return;
		}
		fieldToFocus.requestFocus();
	}

	@Override
	public void onPause() {
		saveFields();
	}

	protected abstract void onBeforeSubmit(String primary);

	/**
	 * Only the name and password are stored; the primary value is not saved here.
	 */
	protected void saveFields() {
		SignUpDialog.saveEnteredName(getUsername());
		SignUpDialog.saveEnteredPass(getPassword());
	}

	/**
	 * The values are captured before the asynchronous call, so the callback reports exactly what
	 * was sent even if the fields change meanwhile. onBeforeSubmit runs before the request starts.
	 */
	void submitRequest() {
		final String primary = getPrimaryValue();
		final String name = getUsername();
		final String password = getPassword();

		onBeforeSubmit(primary);

		getHost().signUp(primary, password, name, new ErrorCallback() {
			@Override
			public void onResult(ApiException error, boolean canceled) {
				handleResult(primary, name, password, error, canceled);
			}
		}, identity);
	}
}
