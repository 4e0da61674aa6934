package resources;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

public final class MenuIds
{
    public static final int user_settings = R.menu.user_settings;
}
