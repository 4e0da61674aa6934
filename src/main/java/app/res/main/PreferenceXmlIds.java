package app.res.main;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

/** Preference screen XML ids. */
public final class PreferenceXmlIds { 
  public static final int preferences = R.xml.preferences;
  public static final int ttt_settings = R.xml.ttt_settings;
}
