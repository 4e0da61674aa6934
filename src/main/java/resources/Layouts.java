package resources;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

/**The layout resource IDs.*/
public final class Layouts {
  public static final int searchResultRow = R.layout.search_result_row;
  public static final int searchSpacerRow = R.layout.search_spacer_row;
  public static final int searchEmptyRow = R.layout.search_empty_row;
  public static final int searchProgressRow = R.layout.search_progress_row;
  public static final int facebook_native_ad_unit = R.layout.facebook_native_ad_unit;
  public static final int facebook_native_ad_unit_google = R.layout.facebook_native_ad_unit_google;
}
