/*
 * Holds menu resource ID constants: four numeric IDs set in the static initializer, and five
 * fields bound to generated menu resources.
 */
package app.res.main;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

/**The resources ID.*/
public final class ResourceIdSubset {

  public static final int id7f0e0000;
  public static final int id7f0e0001;
  public static final int id7f0e0003;
  public static final int id7f0e0006;

  static {
    id7f0e0000 = 2131623936;
    id7f0e0001 = 2131623937;
    id7f0e0003 = 2131623939;
    id7f0e0006 = 2131623942;
  }
  /**
   * These fields take their values from the generated R.menu class rather than from fixed
   * literals.
   */
  public static final int translationMenuRes = R.menu.translation_menu;

  public static final int search_results_menu = R.menu.search_results_menu;
  public static final int articleMenu = R.menu.article_menu;
  public static final int favorites = R.menu.favorites;
  public static final int tabMenu = R.menu.tab_menu;
}
