package app.res.main;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

/**The colour resource IDs.*/
public final class ColorRes {
  public static final int swipeDelete = R.color.swipeDelete;
  public static final int switchTrackChecked = R.color.switchTrackChecked;
  public static final int switchTrackUnchecked = R.color.switchTrackUnchecked;
}
