package resources;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

/** Theme attribute ids. */
public final class AttrRes { 
  public static final int preferenceTitleColor = R.attr.preferenceTitleColor;
  public static final int preferenceSummaryColor = R.attr.preferenceSummaryColor;
}
