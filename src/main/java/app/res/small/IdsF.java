/*
 * Holds a single integer resource identifier constant for the small resource set.
 */
package app.res.small;

public final class IdsF {

  public static final int onlyResId = 0x7f0e0004;
}
