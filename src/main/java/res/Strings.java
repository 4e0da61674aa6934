package res;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

/**The string resource IDs.*/
public final class Strings {
  public static final int app_name = R.string.app_name;
  public static final int Share_Definition = R.string.Share_Definition;
  public static final int Loading_S = R.string.Loading_S;
  public static final int Loading_S_S = R.string.Loading_S_S;
  public static final int Error_Downloading_File = R.string.Error_Downloading_File;
  public static final int not_enough_memory_to_load_the_image = R.string.not_enough_memory_to_load_the_image;
}
