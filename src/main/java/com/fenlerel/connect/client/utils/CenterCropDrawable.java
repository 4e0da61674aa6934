/*
 * Draws its bitmap scaled to cover the bounds while keeping its aspect ratio, centered so the
 * overflowing edge is cropped, and dimmed by drawing it with partial alpha over solid black.
 */
package com.fenlerel.connect.client.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

public class CenterCropDrawable extends BitmapDrawable {

    public CenterCropDrawable(final Bitmap wallpaper) {
        super(wallpaper);
    }

    @Override
    public void draw(final Canvas canvas) {
        final Bitmap wallpaper = this.getBitmap();

        float w_scaled, h_scaled;

        // If the bitmap is relatively wider than the bounds, its height is matched and its width
        // overflows; otherwise its width is matched. For a 400x200 bitmap in 100x100 bounds, 2.0 >
        // 1.0, so it is drawn 200x100 and 50 pixels are cut off each side.
        if (wallpaper.getWidth() / (float) wallpaper.getHeight() > getBounds().width() / (float) getBounds().height()) {
            h_scaled = getBounds().height();
            w_scaled = wallpaper.getWidth() * h_scaled / wallpaper.getHeight();
        } else {
            w_scaled = getBounds().width();
            h_scaled = wallpaper.getHeight() * w_scaled / wallpaper.getWidth();
        }

        Rect r = new Rect(0, 0, wallpaper.getWidth(), wallpaper.getHeight());
        float x = w_scaled / 2.0f;
        float y = h_scaled / 2.0f;

        RectF wallpaperDrawRect = new RectF(getBounds().centerX() - x, getBounds().centerY() - y, getBounds().centerX() + x,
            getBounds().centerY() + y);

        final Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        paint.setAlpha(143);

        canvas.drawColor(0xFF000000);
        canvas.drawBitmap(this.getBitmap(), r, wallpaperDrawRect, paint);
    }

    @Override
    public int getIntrinsicHeight() {
        // Returning -1 reports no intrinsic size, so the drawable takes whatever bounds its host
        // gives it.
        return -1;
    }

    @Override
    public int getIntrinsicWidth() {
        return -1;
    }

}
