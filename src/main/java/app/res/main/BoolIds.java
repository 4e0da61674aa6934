package app.res.main;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

/** Bool resource ids. */
public final class BoolIds { 
  public static final int is_tablet = R.bool.is_tablet;
}
