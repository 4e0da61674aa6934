package resources;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

public final class AttrIds
{
    public static final int avatar_focus_color = R.attr.avatar_focus_color;
    public static final int default_avatar = R.attr.default_avatar;
    public static final int dialog_theme = R.attr.dialog_theme;
    public static final int normal_text_color = R.attr.normal_text_color;
    public static final int remove_icon = R.attr.remove_icon;
}
