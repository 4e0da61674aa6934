/*
 * Holds one public compile-time integer constant for other classes to read.
 */
package app.resources.ids;

public final class ResIdBlockA {
   public static final int resId = 2131034122;
}
