package ads;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

/** Address of the apps (events) server: the configured one, once read, and its string resource. */
public final class AdConfig
{
    public static String appsAddress;

    public static final int appsAddressId = R.string.apps_address;
}
