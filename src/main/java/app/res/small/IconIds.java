package app.res.small;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

public final class IconIds
{
  public static final int header_devices = R.drawable.header_devices;
  public static final int header_drive = R.drawable.header_drive;
  public static final int header_fc_devices = R.drawable.header_fc_devices;
  public static final int header_fc_drive = R.drawable.header_fc_drive;
  public static final int header_md_devices = R.drawable.header_md_devices;
  public static final int header_subscription_key = R.drawable.header_subscription_key;
  public static final int header_welcome_premium = R.drawable.header_welcome_premium;
}
