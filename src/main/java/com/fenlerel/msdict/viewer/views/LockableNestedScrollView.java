/*
 * A NestedScrollView whose scrolling can be switched off: while the flag is false, touches are
 * neither intercepted nor handled here.
 */
package com.fenlerel.msdict.viewer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class LockableNestedScrollView extends NestedScrollView {
    private boolean scrollingEnabled = true;

    public LockableNestedScrollView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public void setScrollingEnabled(final boolean enabled) {
        scrollingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        // The short-circuit keeps super from running at all while locked, so it gets no events to
        // start a drag.
        return scrollingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        return scrollingEnabled && super.onTouchEvent(event);
    }
}
