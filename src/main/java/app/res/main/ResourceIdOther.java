/*
 * Holds one integer resource ID constant, set once in the static initializer.
 */
package app.res.main;

/**The resources ID.*/
public final class ResourceIdOther {

  public static final int id7f110000;

  static {
    id7f110000 = 2131820544;
  }

}
