package dialogs;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

public final class DialogLayouts
{
    public static final int mtDialog = R.layout.mt_dialog;
}
