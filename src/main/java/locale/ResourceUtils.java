/*
 * Builds and loads drawables. The background helpers create a rounded rectangle filled with a
 * color loaded from a resource.
 */
package locale;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

import app.device.DimenUtils;

public class ResourceUtils {
    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static Drawable createBackground(Context context, int color) {
        return createBackgroundWithRadius(context, color, 2);
    }

    /**
     * The radius is in dp and converted to pixels, and color is a color resource id. With a null
     * context the drawable comes back with no radius and no fill.
     */
    public static Drawable createBackgroundWithRadius(Context context, int color, int radius) {
        GradientDrawable res = new GradientDrawable();
        if (context != null) {
            res.setCornerRadius(DimenUtils.dpToPx(radius));
            res.setColor(context.getResources().getColor(color));
        }
        return res;
    }
}
