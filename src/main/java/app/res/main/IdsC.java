/*
 * Holds two integer resource identifier constants for the main resource set.
 */
package app.res.main;

public final class IdsC {

  public static final int firstResId = 0x7f050007;
  public static final int secondResId = 0x7f05000a;
}
