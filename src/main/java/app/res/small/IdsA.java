/*
 * Holds two integer resource identifier constants for the small resource set.
 */
package app.res.small;

public final class IdsA {

  public static final int firstResId = 0x7f040151;
  public static final int secondResId = 0x7f040310;
}
