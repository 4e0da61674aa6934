package dialogs;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

public final class DialogIds
{
    public static final int actionBar = R.id.actionBar;
    public static final int dialogContent = R.id.dialogContent;
}
