/*
 * Holds three public compile-time integer constants for other classes to read.
 */
package app.resources.ids;

public final class ResIdBlockE {
   public static final int firstResId = 2131558647;
   public static final int secondResId = 2131558648;
   public static final int thirdResId = 2131558690;
}
