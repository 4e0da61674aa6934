package resources;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

/** The strings resource IDs the ad banner reads. */
public final class Strings {
  public static final int ad_label = R.string.ad_label;
}
