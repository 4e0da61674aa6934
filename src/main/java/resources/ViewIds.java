package resources;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

/**The view resource IDs.*/
public final class ViewIds {
  public static final int resultRow = R.id.resultRow;
  public static final int resultText = R.id.resultText;
}
