package theme;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

import locale.BidiUtil;

/** The theme the user picks in the settings (light or dark) and colours read from it. */
public class ThemeUtils {

    /** Sets the picked theme on {@code activity}; with {@code recreate} the screen is built again in it. */
    public static void applyTheme(Activity activity, boolean recreate) {
        activity.setTheme(BidiUtil.isDarkTheme(activity) ? R.style.AppTheme_Dark : R.style.AppTheme);
        if (recreate) {
            activity.recreate();
        }
    }

    public static int getColorFromAttr(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    public static int getDisabledColor(Context context) {
        return getColorFromAttr(context, android.R.attr.textColorHint);
    }

    public static int getStatusBarColor(Activity activity) {
        return getColorFromAttr(activity, android.R.attr.colorPrimaryDark);
    }
}
