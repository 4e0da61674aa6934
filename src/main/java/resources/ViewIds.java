package resources;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

/**The view resource IDs.*/
public final class ViewIds {
  public static final int resultRow = R.id.resultRow;
  public static final int resultText = R.id.resultText;
    public static final int account_button = R.id.account_button;
    public static final int add_email = R.id.add_email;
    public static final int add_phone = R.id.add_phone;
    public static final int alias_field = R.id.alias_field;
    public static final int alias_limit_note = R.id.alias_limit_note;
    public static final int alias_status = R.id.alias_status;
    public static final int avatar = R.id.avatar;
    public static final int background_dim = R.id.background_dim;
    public static final int backup_button = R.id.backup_button;
    public static final int change_link = R.id.change_link;
    public static final int chats_button = R.id.chats_button;
    public static final int close_icon = R.id.close_icon;
    public static final int close_text = R.id.close_text;
    public static final int create_account = R.id.create_account;
    public static final int custom_sign_in_button = R.id.custom_sign_in_button;
    public static final int devices_button = R.id.devices_button;
    public static final int display_name_text = R.id.display_name_text;
    public static final int divider = R.id.divider;
    public static final int email_container = R.id.email_container;
    public static final int email_or_phone_field = R.id.email_or_phone_field;
    public static final int footer_divider = R.id.footer_divider;
    public static final int footer_text = R.id.footer_text;
    public static final int header_text = R.id.header_text;
    public static final int help_text = R.id.help_text;
    public static final int hero_image = R.id.hero_image;
    public static final int icon_image = R.id.icon_image;
    public static final int menu_sign_out = R.id.menu_sign_out;
    public static final int message_text = R.id.message_text;
    public static final int name_field = R.id.name_field;
    public static final int note_text = R.id.note_text;
    public static final int options_container = R.id.options_container;
    public static final int phone_container = R.id.phone_container;
    public static final int phone_field = R.id.phone_field;
    public static final int primary_alias_container = R.id.primary_alias_container;
    public static final int primary_alias_label = R.id.primary_alias_label;
    public static final int progress_bar = R.id.progress_bar;
    public static final int remove_button = R.id.remove_button;
    public static final int spacer = R.id.spacer;
    public static final int submit_button = R.id.submit_button;
    public static final int subscription_text = R.id.subscription_text;
    public static final int upgrade_button = R.id.upgrade_button;
    public static final int user_id_text = R.id.user_id_text;
    public static final int verified_icon = R.id.verified_icon;
    public static final int verify_button = R.id.verify_button;
    public static final int verify_separator = R.id.verify_separator;
    public static final int video_view = R.id.video_view;
}
