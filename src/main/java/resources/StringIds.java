package resources;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

public final class StringIds
{
    public static final int alias_already_verified = R.string.alias_already_verified;
    public static final int alias_unverified = R.string.alias_unverified;
    public static final int alias_unverified_can_login = R.string.alias_unverified_can_login;
    public static final int app_name = R.string.app_name;
    public static final int authenticator_dialog_button = R.string.authenticator_dialog_button;
    public static final int authenticator_dialog_text = R.string.authenticator_dialog_text;
    public static final int back_up_media_message = R.string.back_up_media_message;
    public static final int cancel = R.string.cancel;
    public static final int close = R.string.close;
    public static final int count_unit = R.string.count_unit;
    public static final int drive_message = R.string.drive_message;
    public static final int edit_name_back = R.string.edit_name_back;
    public static final int edit_name_save = R.string.edit_name_save;
    public static final int edit_name_title = R.string.edit_name_title;
    public static final int exit_dialog_button = R.string.exit_dialog_button;
    public static final int exit_message = R.string.exit_message;
    public static final int exit_title = R.string.exit_title;
    public static final int footer_link = R.string.footer_link;
    public static final int footer_text = R.string.footer_text;
    public static final int forgot_password_title = R.string.forgot_password_title;
    public static final int genericError = R.string.genericError;
    public static final int invalid_email_or_phone = R.string.invalid_email_or_phone;
    public static final int invalid_phone_format = R.string.invalid_phone_format;
    public static final int link_launch_message = R.string.link_launch_message;
    public static final int name_empty_error = R.string.name_empty_error;
    public static final int name_update_failed = R.string.name_update_failed;
    public static final int remove = R.string.remove;
    public static final int remove_alias_confirm = R.string.remove_alias_confirm;
    public static final int reset_password_email_message = R.string.reset_password_email_message;
    public static final int reset_password_phone_message = R.string.reset_password_phone_message;
    public static final int send = R.string.send;
    public static final int sign_in = R.string.sign_in;
    public static final int sms_verification_title = R.string.sms_verification_title;
    public static final int subscription_key_message = R.string.subscription_key_message;
    public static final int subscription_key_note = R.string.subscription_key_note;
    public static final int subscription_link = R.string.subscription_link;
    public static final int subscription_text = R.string.subscription_text;
    public static final int user_settings_title = R.string.user_settings_title;
    public static final int validation_resent = R.string.validation_resent;
    public static final int welcome_premium_title = R.string.welcome_premium_title;
}
