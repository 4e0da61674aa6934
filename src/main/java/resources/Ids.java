package resources;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

/** The ids resource IDs the ad banner reads. */
public final class Ids {
  public static final int ad_choices_container = R.id.ad_choices_container;
  public static final int headlineId = R.id.headlineId;
  public static final int nativeBodyId = R.id.nativeBodyId;
  public static final int nativeButtonId = R.id.nativeButtonId;
  public static final int nativeMediaId = R.id.nativeMediaId;
  public static final int native_ad_body = R.id.native_ad_body;
  public static final int native_ad_call_to_action = R.id.native_ad_call_to_action;
  public static final int native_ad_media = R.id.native_ad_media;
  public static final int native_ad_title = R.id.native_ad_title;
  public static final int priceId = R.id.priceId;
  public static final int ratingBarId = R.id.ratingBarId;
}
