package resources;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

public final class DrawableIds
{
    public static final int add_icon = R.drawable.add_icon;
    public static final int ic_backup = R.drawable.ic_backup;
    public static final int ic_chats = R.drawable.ic_chats;
    public static final int ic_devices = R.drawable.ic_devices;
    public static final int ic_primary = R.drawable.ic_primary;
    public static final int ic_sign_in = R.drawable.ic_sign_in;
}
