package theme;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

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

    /** @return the background of the dialogs' main buttons: the accent colour, rounded */
    public static Drawable getButtonBackground(Context context) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(ContextCompat.getColor(context, R.color.accent));
        background.setCornerRadius(4 * context.getResources().getDisplayMetrics().density);
        return background;
    }

    /** The arrows of the word of the day's previous and next day. */
    public static Drawable previousArrow(Context context) {
        return context.getResources().getDrawable(R.drawable.wotd_arrow_previous, context.getTheme());
    }

    public static Drawable nextArrow(Context context) {
        return context.getResources().getDrawable(R.drawable.wotd_arrow_next, context.getTheme());
    }

    public static int getColorFromAttr(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    public static int getDisabledColor(Context context) {
        return getColorFromAttr(context, android.R.attr.textColorHint);
    }

    /** Backgrounds of the cards and buttons drawn in a card's colour. */
    public static class BackgroundUtils {

        public static Drawable createColorBackground(int color, View view) {
            return new ColorDrawable(color);
        }

        public static Drawable createDrawableBackground(int color, Drawable drawable) {
            drawable.setTint(color);
            return drawable;
        }

        /** The names ViewRecent and the word of the day screens call. */
        public static Drawable createBackground(int color, View view) {
            return createColorBackground(color, view);
        }

        public static Drawable createButtonBackground(int color, Drawable drawable) {
            return createDrawableBackground(color, drawable);
        }
    }

    public static int getStatusBarColor(Activity activity) {
        return getColorFromAttr(activity, android.R.attr.colorPrimaryDark);
    }
}
