package app.res.main;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

/**The string resource IDs.*/
public final class StringRes {
  public static final int audio_card_title = R.string.audio_card_title;
  public static final int audio_card_details = R.string.audio_card_details;
  public static final int offline_card_title = R.string.offline_card_title;
  public static final int offline_card_details = R.string.offline_card_details;
  public static final int about_us_title = R.string.about_us_title;
  public static final int remove_ads_card_title = R.string.remove_ads_card_title;
  public static final int remove_ads_card_details = R.string.remove_ads_card_details;
}
