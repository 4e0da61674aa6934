package res;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

public final class Ids
{
    public static final int header = R.id.header;
    public static final int progressBar = R.id.progressBar;
    public static final int webView = R.id.webView;
}
