package res;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

public final class Layouts
{
    public static final int webAuthDialog = R.layout.web_auth_dialog;
}
