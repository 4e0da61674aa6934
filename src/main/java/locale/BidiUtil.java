/*
 * Color and theme helpers. The color mapper swaps a fixed list of colors when its flag is set, and
 * the other methods read the theme preference and the layout direction from a Context.
 */
package locale;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

public class BidiUtil {
    /**
     * Only runs the lookup when bidi is true. Most listed colors map to themselves, while a few
     * are replaced: for example, 0xFFFFFF returns 0x000000 and 0xF0F0F0 returns 0x0F0F0F. Unlisted
     * colors, and every color when bidi is false, come back unchanged.
     */
    public static long mapColor(boolean bidi, long color) {
        if (bidi)
            if (color == 0xD7E3BCL) return 0xD7E3BCL;
            else if (color == 0xF0F0F0L) return 0x0F0F0FL;
            else if (color == 0xF2F2F2L) return 0xF2F2F2L;
            else if (color == 0xFAFAFAL) return 0x050505L;
            else if (color == 0x95C5D7L) return 0x95C5D7L;
            else if (color == 0xADD8E6L) return 0xADD8E6L;
            else if (color == 0xB8CCE4L) return 0xB8CCE4L;
            else if (color == 0xE0B0FFL) return 0xE0B0FFL;
            else if (color == 0xEEECE1L) return 0x535352L;
            else if (color == 0xFFFFFFL) return 0x000000L;
            else if (color == 0x000000L) return 0xFFFFFFL;
            else if (color == 0x365F91L) return 0x365F91L;
            else if (color == 0xCC0000L) return 0xCC0000L;
            else if (color == 0x0000FFL) return 0x0000FFL;
            else if (color == 0x660000L) return 0x660000L;
            else if (color == 0x769C3CL) return 0x769C3CL;
            else if (color == 0x802020L) return 0x802020L;
            else if (color == 0x804040L) return 0x804040L;
            else if (color == 0xC0504DL) return 0xC0504DL;
            else if (color == 0xE36C0AL) return 0xE36C0AL;
            else if (color == 0xF79646L) return 0xF79646L;
            else if (color == 0xFF0000L) return 0xFF0000L;
            else if (color == 0x202020L) return 0x202020L;
            else if (color == 0x404040L) return 0x404040L;
            else if (color == 0x5F497AL) return 0x5F497AL;
            else if (color == 0x632423L) return 0xFA8E8CL;
            else if (color == 0x800000L) return 0x800000L;

        return color;
    }

    public static boolean isNightMode(Context context) {
        return false;
    }

    /** @return true when the user picked the dark theme in the settings */
    public static boolean isDarkTheme(Context context) {
        // A missing preference reads as null, which is not equal to "dark", so the result is
        // false.
        return "dark".equals(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("com.fenlerel.oxfordtranslator.ThemedActivity.selectedTheme", null));
    }

    public static boolean isRtl(Context context) {
        // Reads the direction from the resources' current configuration.
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
