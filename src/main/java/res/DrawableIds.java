package res;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

public final class DrawableIds
{
    public static final int backIcon = R.drawable.back_icon;
    public static final int closeIcon = R.drawable.close_icon;
}
