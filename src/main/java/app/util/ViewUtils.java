/*
 * Provides static view helpers for right-to-left text adjustment, for walking a context chain up
 * to its activity, for visibility toggles that report whether anything changed, and for tinted
 * image setup.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.LayoutDirection;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenlerel.android.BaseApplication;
import display.AppInfo;

public class ViewUtils {

    public static final Interpolator interpolator = new android.view.animation.DecelerateInterpolator();

    /**
     * Reads the layout direction from the application configuration, not from the view. In
     * left-to-right layouts the view is untouched and the text comes back unchanged, and the
     * caller must apply the returned string itself.
     */
    public static String applyRtlText(TextView next, String upgradeMessage, boolean applyLastIndexFix) {
        int layoutDirection = BaseApplication.getInstance().getResources().getConfiguration().getLayoutDirection();
        if (layoutDirection == LayoutDirection.RTL) {
            if (applyLastIndexFix) {
                upgradeMessage = "\u200E" + upgradeMessage;
            }
            next.setGravity(Gravity.END);
        }
        return upgradeMessage;
    }

    public static Activity findActivity(Context context) {
        // Unwraps nested ContextWrapper layers until an Activity appears; a context that is
        // neither, including null, yields null.
        while (!(context instanceof Activity)) {
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                return null;
            }
        }
        return (Activity) context;
    }

    public static boolean hide(View view) {
        // Returns true only if the visibility actually changed; null views and views that are
        // already gone return false.
        if (view != null && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
            return true;
        }

        return false;
    }

    public static void setTintedImage(ImageView iv, int drawableId, int colorId) {
        Context context = iv.getContext();
        Drawable drawable = AppInfo.getDrawable(context, drawableId);
        // A colorId of 0 leaves the drawable untinted.
        if (colorId != 0) {
            int color = ContextCompat.getColor(context, colorId);
            // mutate() gives this drawable its own state, so the tint does not spread to other
            // drawables loaded from the same resource; SRC_IN keeps the image's alpha and replaces
            // its colors.
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        iv.setImageDrawable(drawable);
    }

    public static boolean show(View view) {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

}
