package app.res.main;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

/**The colour resource IDs.*/
public final class ColorRes {
  public static final int swipeDelete = R.color.swipeDelete;
  public static final int switchTrackChecked = R.color.switchTrackChecked;
  public static final int switchTrackUnchecked = R.color.switchTrackUnchecked;
  public static final int audio_card_background = R.color.audio_card_background;
  public static final int offline_card_background = R.color.offline_card_background;
  public static final int promo_card_background = R.color.promo_card_background;
  public static final int ads_card_background = R.color.ads_card_background;
  public static final int audio_card = R.color.audio_card_background;
  public static final int offline_card = R.color.offline_card_background;
  public static final int promo_card = R.color.promo_card_background;
  public static final int ads_card = R.color.ads_card_background;
}
