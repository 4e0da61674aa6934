package res;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

public final class Drawables
{
    public static final int icPasswordHidden = R.drawable.ic_password_hidden;
    public static final int icPasswordVisible = R.drawable.ic_password_visible;
}
