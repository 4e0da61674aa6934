package app.res.main;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

public final class ArrayRes { 
  public static final int languageCodes = R.array.languageCodes;
  public static final int languageNames = R.array.languageNames;
}
