package app.res.small;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

public final class ResIds
{
    public static final int titleText = R.string.account_title;
    public static final int appName = R.string.app_name;
    public static final int productName = R.string.product_name;
    public static final int productTitleFormat = R.string.product_title_format;
    public static final int errorIcon = R.drawable.ic_account_error;
    public static final int logo = R.drawable.ic_account_logo;
}
