/*
 * Sizes a blank view to sit under the status bar. It keeps the width from super.onMeasure and sets
 * the height to the top system inset, raised to at least 24dp, plus 16dp.
 */
package com.fenlerel.android.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

import display.DisplayUtils;

public class TopInsetView extends View {
    public TopInsetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Below API 23 getRootWindowInsets does not exist, so the height from super.onMeasure
        // stands.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;

        WindowInsets insets = getRootWindowInsets();
        // Insets are null until the view is attached, and the earlier measurement is kept then.
        if (insets == null)
            return;

        getMeasuredHeight();

        int topInset = insets.getSystemWindowInsetTop();
        int minInset = DisplayUtils.dpToPixels(24.0F);
        // For example, an inset smaller than 24dp is raised to 24dp, giving a height of 40dp.
        topInset = Math.max(topInset, minInset);

        int h = DisplayUtils.dpToPixels(16.0F);
        h += topInset;

        setMeasuredDimension(getMeasuredWidth(), h);
    }
}
