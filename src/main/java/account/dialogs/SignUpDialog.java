package account.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import app.connect.user.ConnectUserManager;
import app.connect.user.FcmSettings;

import com.fenlerel.android.BaseApplication;
import com.fenlerel.connect.client.utils.ConnectLog;
import com.fenlerel.connect.client.utils.NetworkActions;
import com.fenlerel.connect.common.io.ApiErrorCode;
import com.fenlerel.connect.common.io.ApiException;

import api.client.ApiResponse;
import api.client.ErrorCallback;

import display.AppInfo;

import prefs.PrefsStore;

import org.apache.commons.validator.routines.EmailValidator;

import debug.ThreadUtils;

import account.login.LoginService;

import res.StringIds;
import res.ViewIds;

public class SignUpDialog extends ToolbarDialog {
    protected   ConnectUserManager host;
    SignUpDialog parentDialog;
    private String actionTag;
    private static EmailValidator emailValidator = EmailValidator.getInstance(true, true);

    public SignUpDialog(ConnectUserManager host, String actionTag, int layoutId, boolean isNestedDialog, SignUpDialog parentDialog) {
        super(host.getView(), layoutId, isNestedDialog);
        this.actionTag = actionTag;
        this.host = host;
        this.parentDialog = parentDialog;
        View titleTV = findViewById(ViewIds.title);
        if (titleTV != null) {
            titleTV.setFocusable(false);
        }
    }

    protected static void savePhoneNumber(String phone) {
        PrefsStore.putString(PrefsStore.getPreferences("DialogSignUpWithPhone") , "phoneNumber", phone);
    }

    static void markSmsSent() {
        PrefsStore.saveLong("lastEnteredData", "sendSMSTimeId", System.currentTimeMillis());
    }

    static void setCodeExpirationTime(long expirationTime) {
        PrefsStore.saveLong("lastEnteredData", "codeExpirationTime", expirationTime);
    }

    static void applyVerificationTimeout(ApiException exception, int verificationType) {
        if (exception != null) {
            String timeoutText = (String) exception.getPayload().get("timeout");
            long timeout = TextUtils.isEmpty(timeoutText) ? 0 : System.currentTimeMillis() + Long.parseLong(timeoutText);
            SignUpDialog.setCodeExpirationTime(timeout);
            saveVerificationType(verificationType);
        }
    }

    static void saveFriendInviteId(String friendInviteId) {
        PrefsStore.saveString("lastEnteredData", "friendInviteId", friendInviteId);
    }

    private static void saveVerificationType(int verificationType) {
        PrefsStore.saveInt("lastEnteredData", "verificationType", verificationType);
    }

    static void runSignUp(SignUpDialog signUpDialog, String val, boolean forgotPassword) {
        signUpDialog.requestCode(val, forgotPassword);
    }

    static void saveEnteredEmail(String val) {
        PrefsStore.saveString("lastEnteredData", "enteredEmail", val);
    }

    static void saveEnteredName(String val) {
        PrefsStore.saveString("lastEnteredData", "enteredName", val);
    }

    public static void clearLastEnteredData() {
        SharedPreferences enteredDataPref = PrefsStore.getSharedPrefs("lastEnteredData");
        PrefsStore.removeKeys(enteredDataPref, "enteredEmail", "friendInviteId", "enteredPhone", "enteredCountryCode", "enteredName", "enteredPass", "verificationType", "codeExpirationTime", "sendSMSTimeId");
    }

    static void saveEnteredPass(String val) {
        PrefsStore.saveString("lastEnteredData", "enteredPass", val);
    }

    static void saveEnteredPhone(String val) {
        PrefsStore.saveString("lastEnteredData", "enteredPhone", val);
    }

    static void saveEnteredCountryCode(int val) {
        PrefsStore.saveInt("lastEnteredData", "enteredCountryCode", val);
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void showMessageRes(Context context, int titleId, int msgId) {
        showMessage(context, titleId, context.getString(msgId), 0, null);
    }

    public static void showMessage(final Context context, int titleId, String msg, int btnResId, Runnable onClick) {
        ToolbarDialog.showMessageText(context, titleId, msg, btnResId, onClick, StringIds.ok);
    }

    private static long getCodeExpirationTime() {
        return PrefsStore.getSharedPrefs("lastEnteredData").getLong("codeExpirationTime", 0);
    }

    private void trackShow() {
        ConnectLog.log("trackAction:", actionTag);
    }

    public static String getFriendInviteId() {
        return PrefsStore.getSharedPrefs("lastEnteredData").getString("friendInviteId", "");
    }

    static int getVerificationType() {
        return PrefsStore.getSharedPrefs("lastEnteredData").getInt("verificationType", 0);
    }

    static String getEnteredEmail() {
        return PrefsStore.getSharedPrefs("lastEnteredData").getString("enteredEmail", "");
    }

    static String getEnteredName() {
        return PrefsStore.getSharedPrefs("lastEnteredData").getString("enteredName", "");
    }

    static String getEnteredPass() {
        return PrefsStore.getSharedPrefs("lastEnteredData").getString("enteredPass", "");
    }

    static String getEnteredPhone() {
        return PrefsStore.getSharedPrefs("lastEnteredData").getString("enteredPhone", "");
    }

    static int getEnteredCountryCode() {
        return PrefsStore.getSharedPrefs("lastEnteredData").getInt("enteredCountryCode", -1);
    }

    static String withCountryCode(int code, String phone) {
        String countryCode = "+" + code;
        return phone.startsWith(countryCode) ? phone : countryCode + phone;
    }

    static long getSendSmsTime() {
        return PrefsStore.getSharedPrefs("lastEnteredData").getLong("sendSMSTimeId", 0);
    }

    private static boolean hasEnteredData() {
        return !(TextUtils.isEmpty(getEnteredEmail()) && TextUtils.isEmpty(getEnteredPhone()) && TextUtils.isEmpty(getEnteredName()) && TextUtils.isEmpty(getEnteredPass()));
    }

    public static boolean isCodeValid() {
        return getCodeExpirationTime() >=System.currentTimeMillis();
    }

    public static boolean isValidEmail(String email) {
        return email != null && emailValidator.isValid(email);
    }

    public static boolean isValidPhone(String phone) {
        return phone != null && Patterns.PHONE.matcher(phone).matches();
    }

    private void proceed() {
        finishFlow();
    }

    protected static String getSavedEmail() {
        SharedPreferences emailPref = PrefsStore.getPreferences("DialogSignUpWithEmail");
        return emailPref.getString("email", "");
    }

    protected static String getSavedPhoneNumber() {
        SharedPreferences emailPref = PrefsStore.getPreferences("DialogSignUpWithPhone");
        return emailPref.getString("phoneNumber", "");
    }

    static void continueSignUp(final SignUpDialog signUpDialog, final String enteredData, final String extraData) {
        signUpDialog.showErrorWithAction(StringIds.continueSignUpMessage, StringIds.continueButton, new Runnable() {
            @Override
            public void run() {
                startSignUpTask(signUpDialog, enteredData, extraData);
            }
        });
    }

    public static void showErrorMessage(Context context, ApiErrorCode error) {
        SignUpDialog.showMessage(context, 0, context.getString(StringIds.errorLabel) + ":" + error, 0, null);
    }

    static void startSignUpTask(final SignUpDialog signUpDialog, String enteredData, String extraData) {
        SignUpDialog nextDlg;
        SignUpDialog rootDialog = signUpDialog.getRootDialog();
        boolean hasData = enteredData != null;
        boolean isValidPhone = hasData && isValidPhone(enteredData) && signUpDialog.host.getUiHooks().isPhoneSignUpEnabled();
        if (isValidPhone) {
            saveEnteredPhone(enteredData);
            nextDlg = new SignUpWithPhoneDialog(signUpDialog.getHost(), rootDialog, extraData, hasData);
        } else {
            saveEnteredEmail(enteredData);
            nextDlg = new SignUpWithEmailDialog(signUpDialog.getHost(), rootDialog, extraData, hasData, null);
        }
        signUpDialog.submitSignUp(nextDlg);
    }

    private void requestCode(final String val, final boolean forgotPassword) {
        ErrorCallback callback = new ErrorCallback() {
            @Override
            public void onResult(ApiException error, boolean canceled) {
                onSignUpResult(val, error, canceled);
            }
        };
        if (forgotPassword) {
            getHost().requestResetPassword(val, callback);
        } else {
            getHost().resendPassword(val, callback);
        }
    }

    protected static void saveEmail(String email) {
        PrefsStore.putString(PrefsStore.getPreferences("DialogSignUpWithEmail"), "email", email);
    }

    protected boolean validateFields(int errorMessageId, int... fields) {
        for (int field : fields) {
            EditText editText = (EditText) findViewById(field);
            if (editText.getText().toString().isEmpty()) {
                showError(errorMessageId);
                return false;
            }
        }
        return true;
    }

    void cancelWithInviteId() {
        String friendInviteId = getFriendInviteId();
        getHost().completePendingLogin(friendInviteId);
    }

    void finishFlow() {
        if (getHost().isLoggedIn()) {
            cancelWithInviteId();
            dismissAll();
        } else {
            clearLastEnteredData();
            dismissChain();
        }
    }

    protected void preventScreenCapture() {
        if (!FcmSettings.getFlag("allow-screen-capture")) {
            final Window window = getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }

    void dismissAll() {
        try {
            if (parentDialog != null) {
                parentDialog.dismissAll();
            }
            dismiss();
        } catch (IllegalArgumentException illegalArgumentExc) {
            String message = illegalArgumentExc.getMessage();
            if (message != null) {
                if (!message.endsWith("not attached to window manager")) {
                    ThreadUtils.logException(illegalArgumentExc);
                }
            }
        }
    }

    public void showMessageInstance(int titleId, String msg, int btnResId, Runnable onClick) {
        SignUpDialog.showMessage(getContext(), titleId, msg, btnResId, onClick);
    }

    public void onHostStop() {

    }

    public void onHostStart() {

    }

    void dismissChain() {
        if (parentDialog != null) {
            parentDialog.dismissChain();
            dismiss();
        }
    }

    public Activity getActivity() {
        return host == null ? null : host.getView();
    }

    void submitSignUp(SignUpDialog nextDlg) {
        AppInfo.showDialog(nextDlg);
        BaseApplication.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissChain();
            }
        }, 200);
    }

    public ConnectUserManager getHost() {
        return host;
    }

    void onCancelRequested() {
        Context context = getContext();
        if (hasEnteredData()) {
            ToolbarDialog.showMessageText(context, 0, context.getString(StringIds.discardChangesMessage), StringIds.discardButton, new Runnable() {
                @Override
                public void run() {
                    proceed();
                }
            }, StringIds.cancel);
        } else {
            finishFlow();
        }
    }

    SignUpDialog getRootDialog() {
        return parentDialog != null ? parentDialog.getRootDialog() : this;
    }

    protected String getFieldText(int field) {
        EditText editText = (EditText) findViewById(field);
        return editText.getText().toString();
    }

    void handleError(ApiErrorCode error) {
        if (error == ApiErrorCode.clientError) {
            showError(StringIds.clientErrorMessage);
        } else {
            showApiError(error);
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Throwable dialogExc) {
            Log.d("DialogConnect", "", dialogExc);
        }
        trackShow();
    }

    protected void showError(int id) {
        showMessageInstance(0, getContext().getString(id), 0, null);
    }

    protected void showErrorWithAction(int id, int btnRes, Runnable action) {
        showMessageInstance(0, getContext().getString(id), btnRes, action);
    }

    protected void showInfo(int id) {
        showMessageInstance(0, getContext().getString(id), 0, null);
    }

    protected void showApiError(ApiErrorCode error) {
        SignUpDialog.showMessage(getContext(), 0, getContext().getString(StringIds.errorLabel) + ":" + error, 0, null);
    }

    protected void runOnActivity(final String val, final boolean forgotPassword) {
        NetworkActions.executeIfConnected(getActivity(), new NetworkActions.NetworkAction() {
            @Override
            public void execute() {
                runSignUp(SignUpDialog.this, val, forgotPassword);
            }
        });
    }

    protected void onSignUpResult(String val, ApiException error, boolean canceled) {
        ApiErrorCode errorCode = ApiResponse.errorCodeOf(error);
        if (errorCode == null) {
            showInfo(StringIds.requestSentMessage);
        } else if (errorCode.in(ApiErrorCode.tooManyResendValidationRequests, ApiErrorCode.tooManyResetPasswordRequests, ApiErrorCode.tooManyResetPasswordAttempts)) {
            showError(StringIds.tooManyRequestsMessage);
        } else if (!canceled) {
            handleError(errorCode);
        }
    }

    // Falls back to the saved invite data when none is given; given data replaces the saved one
    void restoreAndSend(String friendInviteId, String enteredData, LoginService.TokenCallback callback) {
        boolean bundleData = false;
        if (TextUtils.isEmpty(friendInviteId)) {
            friendInviteId = SignUpDialog.getFriendInviteId();
            if (TextUtils.isEmpty(enteredData = SignUpDialog.getEnteredPhone())) {
                enteredData = SignUpDialog.getEnteredEmail();
            }
        } else {
            bundleData = true;
        }
        if (!TextUtils.isEmpty(friendInviteId)) {
            ConnectUserManager host = this.getHost();
            host.setTokenCallback(callback);
            if (bundleData) {
                // bundle data new than the saved one
                SignUpDialog.clearLastEnteredData();
                SignUpDialog.saveFriendInviteId(friendInviteId);
                if (SignUpDialog.isValidPhone(enteredData)) {
                    SignUpDialog.saveEnteredPhone(enteredData);
                } else if (SignUpDialog.isValidEmail(enteredData)) {
                    SignUpDialog.saveEnteredEmail(enteredData);
                }
            }
        }
    }
}
