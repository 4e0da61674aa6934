package app.res.main;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

/**The string resource IDs.*/
public final class StringIds {
  public static final int appName = R.string.app_name;
  public static final int downloadingFormat = R.string.downloading_format;
  public static final int downloadingTitle = R.string.downloading_title;
  public static final int downloadComplete = R.string.download_complete;
  public static final int downloadStarting = R.string.download_starting;
  public static final int downloadFailed = R.string.download_failed;
}
