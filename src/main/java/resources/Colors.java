package resources;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

/** The colors resource IDs the ad banner reads. */
public final class Colors {
  public static final int placeholder_banner = R.color.placeholder_banner;
}
