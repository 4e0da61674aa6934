package res;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

public final class LayoutIds
{
    public static final int addEmail = R.layout.add_email;
    public static final int addPhone = R.layout.add_phone;
    public static final int addPhoneVerification = R.layout.add_phone_verification;
    public static final int changePassword = R.layout.change_password;
    public static final int country_spinner_item = R.layout.country_spinner_item;
    public static final int custom_sign_in_dialog = R.layout.custom_sign_in_dialog;
    public static final int signUpWithEmail = R.layout.sign_up_with_email;
    public static final int signUpWithPhone = R.layout.sign_up_with_phone;
    public static final int sms_verification_dialog = R.layout.sms_verification_dialog;
    public static final int toolbarDialog = R.layout.toolbar_dialog;
    public static final int verificationLayout = R.layout.verification_layout;
    public static final int web_auth_dialog = R.layout.web_auth_dialog;
}
