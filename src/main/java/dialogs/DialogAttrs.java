package dialogs;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

public final class DialogAttrs
{
    public static final int dialogTheme = R.attr.dialogTheme;
}
