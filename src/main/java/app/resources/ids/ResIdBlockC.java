/*
 * Holds one public compile-time integer constant for other classes to read.
 */
package app.resources.ids;

public final class ResIdBlockC {
   public static final int resId = 2131230820;
}
