package dialogs;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

public final class DialogStyles
{
    public static final int dialogMinSize = R.dimen.dialogMinSize;
}
