/*
 * Forwards drawing, sizing, bounds, alpha, filters and invalidation to one inner drawable that can
 * be swapped at any time. While no inner drawable is set, it behaves as an empty, transparent
 * drawable with no intrinsic size.
 */
package com.fenlerel.connect.client.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class DrawableWrapper extends Drawable {

    // keep the drawable private so that all modifications goes through this class
    private Drawable drawable;

    /**
     * Set once the inner drawable has been mutated, so later mutate calls do not repeat the work.
     */
    private boolean mutated;

    public DrawableWrapper(final Drawable drawable) {
        this.drawable = drawable;
    }

    /**
     * Sets the drawable this class delegates calls to
     *
     * @param drawable
     *        the wrapped drawable
     */
    public void setDrawable(final Drawable drawable) {
        // the wrapper must not wrap itself
        if (drawable != this) {
            // The new inner drawable takes the wrapper's current bounds, so it draws in the same
            // place without waiting for another setBounds call.
            final Rect bounds = this.getBounds();

            this.drawable = drawable;

            if (this.drawable != null) {
                this.drawable.setBounds(bounds);
            }

            // Redraw is requested even when the new drawable is null, so the previous content
            // stops being drawn.
            this.invalidateSelf();
        }
    }

    @Override
    public void draw(final Canvas canvas) {
        if (this.drawable != null) {
            this.drawable.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        if (this.drawable != null) {
            return this.drawable.getIntrinsicHeight();
        }

        return -1;
    }

    @Override
    public int getIntrinsicWidth() {
        if (this.drawable != null) {
            return this.drawable.getIntrinsicWidth();
        }

        return -1;
    }

    @Override
    public int getOpacity() {
        if (this.drawable != null) {
            return this.drawable.getOpacity();
        }

        return PixelFormat.TRANSPARENT;
    }

    @Override
    public void invalidateSelf() {
        // The wrapper's own callback is notified first, then the inner drawable's.
        super.invalidateSelf();

        if (this.drawable != null) {
            this.drawable.invalidateSelf();
        }
    }

    @Override
    public Drawable mutate() {
        // The inner drawable is mutated only when the base class mutate returns this wrapper, and
        // only once. With no inner drawable nothing is marked, so a drawable set later can still
        // be mutated.
        if ((this.drawable != null) && !this.mutated) {

            if (super.mutate() == this) {
                this.drawable.mutate();
                this.mutated = true;
            }
        }

        return this;
    }

    @Override
    public void setAlpha(final int alpha) {
        if (this.drawable != null) {
            this.drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setBounds(final int left, final int top, final int right, final int bottom) {
        // The base bounds are updated first so that getBounds on the wrapper, which setDrawable
        // reads, matches what the inner drawable receives.
        super.setBounds(left, top, right, bottom);

        if (this.drawable != null) {
            this.drawable.setBounds(left, top, right, bottom);
        }
    }

    @Override
    public void setBounds(final Rect bounds) {
        super.setBounds(bounds);

        if (this.drawable != null) {
            this.drawable.setBounds(bounds);
        }
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
        if (this.drawable != null) {
            this.drawable.setColorFilter(cf);
        }
    }

    @Override
    public void setDither(final boolean dither) {
        if (this.drawable != null) {
            this.drawable.setDither(dither);
        }
    }

    @Override
    public void setFilterBitmap(final boolean filter) {
        if (this.drawable != null) {
            this.drawable.setFilterBitmap(filter);
        }
    }
}
