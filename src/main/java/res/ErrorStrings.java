package res;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

public final class ErrorStrings
{
  public static final int genericError = R.string.genericError;
  public static final int noConnection = R.string.noConnection;
}
