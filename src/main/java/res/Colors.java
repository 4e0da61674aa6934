package res;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

public final class Colors
{
    public static final int iconTint = R.color.iconTint;
}
