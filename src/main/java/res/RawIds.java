package res;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

public final class RawIds
{
    public static final int country_codes = R.raw.country_codes;
}
