/*
 * Holds one public compile-time integer constant for other classes to read.
 */
package app.resources.ids;

public final class ResIdBlockB {
   public static final int resId = 2131099721;
}
