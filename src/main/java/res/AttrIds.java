package res;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

public final class AttrIds
{
    public static final int alertDialogTheme = R.attr.alertDialogTheme;
    public static final int dialogTheme = R.attr.dialogTheme;
    public static final int disabledTextColor = R.attr.disabledTextColor;
    public static final int enabledTextColor = R.attr.enabledTextColor;
}
