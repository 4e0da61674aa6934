package strings;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

public final class StringIds
{
    public static final int cancelButton = R.string.cancelButton;
    public static final int errorMessage = R.string.errorMessage;
    public static final int errorTitle = R.string.errorTitle;
    public static final int okButton = R.string.okButton;
}
