/*
 * Base dialog page for entering a verification code sent by SMS: it inflates the given layout,
 * fills the code field from an incoming SMS, and runs a countdown that keeps the resend button
 * disabled until it runs out. Subclasses supply submission, number change and what follows
 * autofill through the abstract methods. Resend goes through the host's resendValidation, with
 * failures sorted by handleResendError. The countdown runs on a java.util.Timer thread, so every
 * view change it makes is posted to the view.
 */
package account.dialogs;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import api.client.ApiResponse;
import app.connect.user.ConnectUserManager;
import com.fenlerel.android.SmsReceiver;
import com.fenlerel.connect.client.utils.NetworkActions;
import com.fenlerel.connect.client.utils.ThemeAttrs;
import com.fenlerel.connect.common.io.ApiErrorCode;
import com.fenlerel.connect.common.io.ApiException;
import com.fenlerel.connect.common.util.SmsContentUtil;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import res.AttrIds;
import res.StringIds;
import res.ViewIds;

abstract class CodeEntryView extends SmartLockSignUpDialog implements SmsReceiver.SmsListener {
    private TextView timerText;

    String phoneNumber;
    /**
     * Passed as the account identifier when a resend is requested.
     */
    String accountId;

    /**
     * Volatile so a value written on one thread is seen on another; resendCode sends nothing while
     * it is true, and handleVerificationError clears it.
     */
    volatile boolean busy;

    CodeEntryView(final ConnectUserManager userManager, final String title, int requestType, SignUpDialog parent, String phoneNumber, String accountId, int confirmPassId) {
        super(userManager, parent, title, requestType, false);

        this.phoneNumber = phoneNumber;
        this.accountId = accountId;

        LayoutInflater.from(getContext()).inflate(confirmPassId, getContainer());
        findViewById(ViewIds.next).setOnClickListener(v -> submitCode());

        // An SMS that arrived before this view existed is applied at once; otherwise the view
        // registers for later ones and unregisters in onDetachedFromWindow.
        String lastSmsData = SmsReceiver.getLastSmsData();
        if(TextUtils.isEmpty(lastSmsData))
            SmsReceiver.addListener(this);
        else {
            onSmsReceived(lastSmsData);
        }

        bindButtons();

        timerText = (TextView) findViewById(ViewIds.timer);
        updateTimerText(0);

        // The countdown counts from the last send time, e.g. an SMS sent 41 seconds ago gives 241
        // - 41 = 200 seconds; after more than 241 seconds the value is negative and resend is
        // enabled at once.
        long secsSinceSent = (System.currentTimeMillis() - SignUpDialog.getSendSmsTime()) / 1000;
        startCountdown(241 - (int) secsSinceSent);
    }

    protected String getEnteredCode() {
        return getCodeField().getText().toString();
    }

    private EditText getCodeField() {
        return (EditText) findViewById(ViewIds.code);
    }

    private void setTimerText(String text) {
        timerText.setText(text);
    }

    private void handleResendError(ApiException ex, boolean fromSMS) {
        // pendingVerification is treated as a resend that went through: the full countdown
        // restarts, the send time is recorded and a confirmation toast is shown.
        ApiErrorCode code = ApiResponse.errorCodeOf(ex);
        if (code == ApiErrorCode.pendingVerification) {
            startCountdown(241);
            SignUpDialog.markSmsSent();
            SmsReceiver.notifySmsReceived();
            SignUpDialog.applyVerificationTimeout(ex, getRequestType2());

            Toast.makeText(getContext(), StringIds.codeResent, Toast.LENGTH_LONG).show();
        } else if (code != null && code.in(ApiErrorCode.tooManyResendValidationRequests,
                ApiErrorCode.tooManyResetPasswordRequests, ApiErrorCode.tooManyResetPasswordAttempts))
            showError(StringIds.tooManyRequests);
        else if (code == ApiErrorCode.phoneWrongCountryCode || code == ApiErrorCode.phoneMissingCodeOrWrongFormat)
            showError(StringIds.invalidPhoneNumber);
        else if (!fromSMS && code != ApiErrorCode.identityAlreadyValidated)
            handleError(code);
    }

    private void submitCode() {
        // The submit runs only if the network check lets the action execute.
        NetworkActions.executeIfConnected(getActivity(), new NetworkActions.NetworkAction() {
            @Override
            public void execute() {
                doSubmit();
            }
        });
    }

    private void resendCode() {
        NetworkActions.executeIfConnected(getActivity(), new NetworkActions.NetworkAction() {
            @Override
            public void execute() {
                // A resend is skipped while a submission is in progress.
                if (busy)
                    return;

                getHost().resendValidation(accountId, (ex, fromSMS) -> handleResendError(ex, fromSMS), getRequestType2());
            }
        });
    }

    private void updateTimerText(int secTillEnd) {
        // E.g. 200 seconds gives 200 / 60 = 3 minutes and 200 % 60 = 20 seconds, shown as "03:20";
        // the % 3600 drops whole hours.
        int minutes = (secTillEnd % 3600) / 60;
        int seconds = secTillEnd % 60;


        String text = String.format(Locale.getDefault(),"%02d:%02d", minutes, seconds);
        // Called from the Timer thread, so the text change is posted to the view.
        timerText.post(() -> setTimerText(text));
    }

    protected void bindButtons() {
        findViewById(ViewIds.resend).setOnClickListener(v -> resendCode());

        findViewById(ViewIds.changeNumber).setOnClickListener(v -> onChangeNumber());
    }

    void handleVerificationError(ApiErrorCode code, boolean fromSMS) {
        // Cleared first so resend works again after any verification error.
        busy = false;
        if (code == ApiErrorCode.invalidAccountSecret)
            showError(StringIds.invalidCode);
        else if (code == ApiErrorCode.expiredAccountSecret)
            showErrorWithAction(StringIds.codeExpired, StringIds.resend, () -> resendCode());
        else if (code == ApiErrorCode.resetPasswordTokenExpired)
            showErrorWithAction(StringIds.resetTokenExpired, StringIds.resend, () -> resendCode());
        else if (code == ApiErrorCode.invalidResetPasswordToken)
            showError(StringIds.invalidResetToken);
        else if (code != null && !fromSMS)
            handleError(code);
    }

    protected abstract void onChangeNumber();

    protected abstract void doSubmit();

    protected abstract int getRequestType2();

    protected abstract void onCodeFilled();

    @Override
    public void onDetachedFromWindow() {
        SmsReceiver.removeListener(this);
    }

    @Override
    public void onSmsReceived(String text) {
        // Only an empty field is filled, so a code the user is typing is not overwritten;
        // onCodeFilled runs only after an autofill.
        if(TextUtils.isEmpty(getEnteredCode())) {
            getCodeField().setText(SmsContentUtil.extractSecretFromContent(text));
            onCodeFilled();
        }
    }

    private void startCountdown(int secTillEnd) {
        TextView resendView = (TextView) findViewById(ViewIds.resend);
        // A negative value means the wait is already over, so the button starts enabled, bold and
        // in the enabled color.
        resendView.setEnabled(secTillEnd < 0);
        resendView.setTypeface(null, secTillEnd >= 0 ? Typeface.NORMAL : Typeface.BOLD);
        int greenColor = ThemeAttrs.resolveAttributeData(getContext(), AttrIds.enabledTextColor);
        int color = ThemeAttrs.resolveAttributeData(getContext(), AttrIds.disabledTextColor);
        resendView.setTextColor(secTillEnd < 0 ? greenColor : color);
        final Timer timer = new Timer();
        // Ticks at a fixed rate of one second, with the first tick at once.
        timer.scheduleAtFixedRate(new TimerTask() {
            private int secondsLeft;

            {
                secondsLeft = secTillEnd;
            }

            private void markAsEnabled(TextView view, int colorId) {
                view.setTextColor(colorId);
                view.setTypeface(null, Typeface.BOLD);
                view.setEnabled(true);
            }

            @Override
            public void run() {
                // Decrements before displaying, so a start of 241 shows 04:00 on the first tick
                // and reaches 0 on the 241st.
                --secondsLeft;
                updateTimerText(secondsLeft);
                if (secondsLeft <= 0) {
                    // Resets the text to 00:00, which also covers a start below zero whose first
                    // tick went negative.
                    updateTimerText(0);
                    timer.cancel();
                    // run executes on the Timer thread, so enabling the button is posted to the
                    // view.
                    resendView.post(() -> markAsEnabled(resendView, greenColor));
                }
            }
        }, 0, 1000);
    }
}
