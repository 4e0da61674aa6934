package res;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

public final class ViewIds
{
    public static final int addEmailButton = R.id.addEmailButton;
    public static final int addPhoneButton = R.id.addPhoneButton;
    public static final int back_link = R.id.back_link;
    public static final int bottom_link = R.id.bottom_link;
    public static final int cancelButton = R.id.cancelButton;
    public static final int cancel_button = R.id.cancel_button;
    public static final int changeNumber = R.id.changeNumber;
    public static final int changePasswordButton = R.id.changePasswordButton;
    public static final int code = R.id.code;
    public static final int codeField = R.id.codeField;
    public static final int confirmPasswordField = R.id.confirmPasswordField;
    public static final int container = R.id.container;
    public static final int countryCodeSpinner = R.id.countryCodeSpinner;
    public static final int create_account = R.id.create_account;
    public static final int description = R.id.description;
    public static final int emailField = R.id.emailField;
    public static final int forgot_password = R.id.forgot_password;
    public static final int invite_subtitle = R.id.invite_subtitle;
    public static final int login = R.id.login;
    public static final int login_layout = R.id.login_layout;
    public static final int messageText = R.id.messageText;
    public static final int name = R.id.name;
    public static final int name_layout = R.id.name_layout;
    public static final int newPasswordField = R.id.newPasswordField;
    public static final int next = R.id.next;
    public static final int oldPasswordField = R.id.oldPasswordField;
    public static final int password = R.id.password;
    public static final int passwordField = R.id.passwordField;
    public static final int password_layout = R.id.password_layout;
    public static final int phoneField = R.id.phoneField;
    public static final int progress = R.id.progress;
    public static final int resend = R.id.resend;
    public static final int resend_code = R.id.resend_code;
    public static final int scrollView = R.id.scrollView;
    public static final int signUpWithEmailButton = R.id.signUpWithEmailButton;
    public static final int signUpWithPhoneButton = R.id.signUpWithPhoneButton;
    public static final int sign_in_button = R.id.sign_in_button;
    public static final int sign_up_button = R.id.sign_up_button;
    public static final int timer = R.id.timer;
    public static final int title = R.id.title;
    public static final int toolbar = R.id.toolbar;
    public static final int verificationDescription = R.id.verificationDescription;
    public static final int verification_prompt = R.id.verification_prompt;
    public static final int web_view = R.id.web_view;
}
