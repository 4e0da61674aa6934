package resources;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

/** The drawables resource IDs the ad banner reads. */
public final class Drawables {
  public static final int placeholder_logo = R.drawable.placeholder_logo;
}
