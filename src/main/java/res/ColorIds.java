package res;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

public final class ColorIds
{
    public static final int accent = R.color.accent;
    public static final int navigationIconColor = R.color.navigationIconColor;
}
