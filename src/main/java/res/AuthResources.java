package res;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

public final class AuthResources
{
  public static final int accountAuthenticatorEnabled = R.bool.accountAuthenticatorEnabled;
}
