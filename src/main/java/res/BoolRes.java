package res;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

/**The bool resource IDs.*/
public final class BoolRes {
  public static final int singlePair = R.bool.singlePair;
}
