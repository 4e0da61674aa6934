package resources;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

/** The styleables resource IDs the ad banner reads. */
public final class Styleables {
  public static final int MsAdAttrs_ad_unit_id_admob = R.styleable.MsAdAttrs_ad_unit_id_admob;
  public static final int MsAdAttrs_ad_unit_id_admob_native = R.styleable.MsAdAttrs_ad_unit_id_admob_native;
  public static final int MsAdAttrs_ad_unit_id_prinerel = R.styleable.MsAdAttrs_ad_unit_id_prinerel;
  public static final int MsAdAttrs_ad_unit_id_facebook = R.styleable.MsAdAttrs_ad_unit_id_facebook;
  public static final int MsAdAttrs_ad_unit_id_facebook_native = R.styleable.MsAdAttrs_ad_unit_id_facebook_native;
  public static final int[] MsAdAttrs = R.styleable.MsAdAttrs;
}
