/*
 * Holds resource ID constants: one set in the static initializer, and two icon IDs that share the
 * launcher mipmap.
 */
package app.res.main;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

/**The resources ID.*/
public final class ResourceIdSingleton {

  public static final int id7f0f0001;

  static {
    id7f0f0001 = 2131689473;
  }

  public static final int appIcon = R.mipmap.ic_launcher;
  public static final int smallIcon = R.mipmap.ic_launcher;
}
