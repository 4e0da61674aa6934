/*
 * Converts dp and sp values to pixels. It also holds length-unit constants and a pattern for
 * signed dimension strings.
 */
package display;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.fenlerel.android.BaseApplication;

public class DisplayUtils {

    private static DisplayMetrics metrics;
    // Signed length followed by a unit, e.g. "-1.5cm" or "12pt"
    private static String dimensionPattern;
    /**
     * English Metric Units per inch; the derived values are 360000 per cm, 36000 per mm, 12700 per
     * pt and 152400 per pc.
     */
    private static float emuPerInch = 914400;
    private static float emuPerCm = emuPerInch / 2.54f;
    private static float emuPerMm = emuPerCm / 10;
    private static float emuPerPt = emuPerInch / 72;
    private static float emuPerPc = emuPerPt * 12;

    private static float twipsPerInch = 1440;

    private static float cmPerInch = 2.54f;

    static {
        metrics = new DisplayMetrics();
        metrics.setToDefaults();
        dimensionPattern = "(-|\\+)?(([1-9][0-9]*\\.?[0-9]*)|(0.[0-9]*)|(.[0-9]+)|0)(cm|mm|in|pt|pc|px|em)";
    }

    public static int dpToPixels(float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel; 3dp at
        // density 1.5 gives 4.5 and then 5.
        return (int)(dpToPixelsFloat(dp) + 0.5f);
    }

    public static float dpToPixelsFloat(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int spToPixels(int sp) {
        // Uses the application's display metrics, so the user's font scale applies.
        return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, BaseApplication.getInstance().getResources().getDisplayMetrics()) + 0.5f);
    }
}
