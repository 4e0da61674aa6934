package resources;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

public final class LayoutIds
{
    public static final int activity_account_authenticator = R.layout.activity_account_authenticator;
    public static final int email_alias_item = R.layout.email_alias_item;
    public static final int forgot_password_content = R.layout.forgot_password_content;
    public static final int phone_alias_item = R.layout.phone_alias_item;
    public static final int primary_alias_item = R.layout.primary_alias_item;
    public static final int sign_in_dialog = R.layout.sign_in_dialog;
    public static final int sign_in_header = R.layout.sign_in_header;
    public static final int user_settings_content = R.layout.user_settings_content;
    public static final int user_settings_dialog = R.layout.user_settings_dialog;
}
