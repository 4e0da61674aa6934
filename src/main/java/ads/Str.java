package ads;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

/** Resource ids of tap-to-translate (R values under the names its classes read). */
public final class Str { 
  public static final int modeShow = R.string.modeShow;
  public static final int modeSearch = R.string.modeSearch;
  public static final int notificationText = R.string.notificationText;
  public static final int openTitle = R.string.openTitle;
  public static final int searchTitle = R.string.searchTitle;
}
