/*
 * Paints a bitmap as a circle. The bitmap is center-cropped to cover the bounds and mapped into a
 * shader, and the shader fills a circle whose diameter is the smaller side of the bounds.
 * Intrinsic size comes from the constructor arguments or from a fallback drawable.
 */
package com.fenlerel.connect.client.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import display.DisplayUtils;

public class CircleBitmapDrawable extends Drawable {

    private int intrinsicWidth = DisplayUtils.dpToPixels(75.0f);
    private int intrinsicHeight = DisplayUtils.dpToPixels(75.0f);

    private Bitmap bitmap;

    public CircleBitmapDrawable(final Bitmap bitmap, final int intrinsicWidth, final int intrinsicHeight) {
        this.bitmap = bitmap;
        this.intrinsicWidth = intrinsicWidth;
        this.intrinsicHeight = intrinsicHeight;
    }

    public CircleBitmapDrawable(final Bitmap bitmap, final Drawable fallback) {
        // A null fallback gives an intrinsic size of 0 by 0.
        this(bitmap, fallback == null ? 0 : fallback.getIntrinsicWidth(), fallback == null ? 0 : fallback.getIntrinsicHeight());
    }

    @Override
    public void draw(final Canvas canvas) {
        final int bw = this.bitmap.getWidth();
        final int bh = this.bitmap.getHeight();
        float w_scaled;
        float h_scaled;

        // This uses the same cover rule as a center crop: the dimension that is relatively smaller
        // is fitted and the other overflows. A 300x600 bitmap in 200x200 bounds has ratio 0.5 < 1,
        // so it is scaled to 200x400 and centered, extending 100 beyond the top and the bottom.
        if (bw / (float) bh > getBounds().width() / (float) getBounds().height()) {
            h_scaled = getBounds().height();
            w_scaled = bw * h_scaled / bh;
        } else {
            w_scaled = getBounds().width();
            h_scaled = bh * w_scaled / bw;
        }

        final float x = w_scaled / 2.0f;
        final float y = h_scaled / 2.0f;

        final RectF wallpaperDrawRect = new RectF(getBounds().centerX() - x, getBounds().centerY() - y, getBounds().centerX() + x,
            getBounds().centerY() + y);

        final RectF textureRect = new RectF(0, 0, bw, bh);

        final Matrix matrix = new Matrix();

        // Maps the four corners of the bitmap onto the four corners of the cropped rectangle. This
        // gives the shader a plain scale and translation from bitmap pixels to canvas coordinates.
        matrix.setPolyToPoly(new float[] { textureRect.left, textureRect.top, textureRect.right, textureRect.top, textureRect.right, textureRect.bottom, textureRect.left, textureRect.bottom },
            0, new float[] { wallpaperDrawRect.left, wallpaperDrawRect.top, wallpaperDrawRect.right, wallpaperDrawRect.top, wallpaperDrawRect.right, wallpaperDrawRect.bottom, wallpaperDrawRect.left,
                    wallpaperDrawRect.bottom }, 0, 4);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // CLAMP only matters outside the mapped rectangle, which the circle never reaches because
        // that rectangle covers the bounds.
        paint.setShader(new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.getShader().setLocalMatrix(matrix);

        canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), Math.min(getBounds().width(), getBounds().height()) / 2, paint);
    }

    @Override
    public int getIntrinsicHeight() {
        return this.intrinsicHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return this.intrinsicWidth;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(final int alpha) {
        // Do nothing
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
        // Do nothing
    }
}
