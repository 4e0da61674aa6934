/*
 * Holds four integer resource identifier constants for the small resource set, listed in ascending
 * order.
 */
package app.res.small;

public final class IdsE {

  public static final int firstResId = 0x7f0d0071;
  public static final int secondResId = 0x7f0d00ac;
  public static final int thirdResId = 0x7f0d00d6;
  public static final int fourthResId = 0x7f0d010a;
}
