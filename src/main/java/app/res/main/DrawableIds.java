package app.res.main;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

public final class DrawableIds {
  public static final int ic_favorite = R.drawable.ic_favorite_on;
  public static final int ic_favorite_border = R.drawable.ic_favorite_off;
}
