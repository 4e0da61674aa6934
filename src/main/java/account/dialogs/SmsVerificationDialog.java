/*
 * Code-entry step that verifies a phone number by SMS. The constructor shows a prompt containing
 * the number, and bindButtons adds resend and cancel to the base buttons. When the code is
 * complete or submitted, doSubmit sends it to the host's verify call. On success the credential is
 * saved, and then the dialog either cancels with the invite id when the user is logged in or
 * clears the stored sign-up data, before closing all dialogs. Any error is left to the base class.
 */
package account.dialogs;

import android.view.View;
import android.widget.TextView;

import app.connect.user.ConnectUserManager;

import api.client.ApiResponse;
import api.client.ErrorCallback;

import com.fenlerel.android.BaseApplication;
import com.fenlerel.connect.common.io.ApiErrorCode;
import com.fenlerel.connect.common.io.ApiException;

import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

class SmsVerificationDialog extends CodeEntryView {
	SmsVerificationDialog(
			ConnectUserManager context,
			SignUpDialog signUp,
			String accoundId,
			int type,
			String phoneNumber
	) {
		super(context, "DialogSignUpVerificationSMS", type, signUp, accoundId, phoneNumber, LayoutIds.sms_verification_dialog);
		int hintResId = StringIds.sms_sent_prompt;
		String hintText = BaseApplication.getInstance().getString(hintResId, phoneNumber);
		TextView promptView = (TextView) findViewById(ViewIds.verification_prompt);
		promptView.setText(hintText);
	}

	static void onResendClick(SmsVerificationDialog dialog) {
		dialog.resendCode2();
	}

	/**
	 * Resending repeats the sign-up through a SignUpWithEmailDialog built with the phone number,
	 * then notifies the UI hooks.
	 */
	private void resendCode2() {
		submitSignUp(new SignUpWithEmailDialog(getHost(), parentDialog, phoneNumber, false, null));
		host.getUiHooks().onSmsResend();
	}

	@Override
	void finishFlow() {
		host.getUiHooks().onVerificationFinished();
		super.finishFlow();
	}

	@Override
	protected void onChangeNumber() {
		// Goes back to phone sign-up with the current number filled in.
		submitSignUp(new SignUpWithPhoneDialog(getHost(), parentDialog, phoneNumber, true));
	}

	@Override
	protected int getRequestType2() {
		return 2;
	}

	@Override
	protected void bindButtons() {
		super.bindButtons();

		View resendButton = findViewById(ViewIds.resend_code);
		resendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onResendClick(SmsVerificationDialog.this);
			}
		});

		findViewById(ViewIds.cancel_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCancelRequested();
			}
		});
	}

	@Override
	void handleVerificationError(ApiErrorCode errorCode, boolean canceled) {
		if (errorCode == null) {
			// The password comes from the value SignUpDialog stored during sign-up, not from this
			// dialog.
			saveCredential(accountId, SignUpDialog.getEnteredPass());
			if (getHost().isLoggedIn()) {
				cancelWithInviteId();
			} else {
				SignUpDialog.clearLastEnteredData();
			}
			dismissAll();
		} else {
			super.handleVerificationError(errorCode, canceled);
		}
	}

	@Override
	protected void onCodeFilled() {
		// A complete code submits on its own, without a button press.
		doSubmit();
	}

	@Override
	protected void doSubmit() {
		// validateFields returns false when the code is empty, so "entered" is true exactly when
		// the code is missing and the submit stops.
		boolean entered = !validateFields(StringIds.error_code_empty, ViewIds.code);
		if (entered) {
			return;
		}
		// busy is set before the request goes out.
		busy = true;
		getHost().verify(
				accountId,
				getEnteredCode(),
				new ErrorCallback() {
					@Override
					public void onResult(ApiException error, boolean canceled) {
						handleVerificationError(ApiResponse.errorCodeOf(error), canceled);
					}
				},
				phoneNumber
		);
	}
}
