package resources;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

public final class ColorIds
{
    public static final int close_text_color = R.color.close_text_color;
    public static final int primary_text = R.color.primary_text;
    public static final int status_bar_color = R.color.status_bar_color;
    public static final int toolbar_background = R.color.toolbar_background;
}
