package com.fenlerel.msdict.viewer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Drawer layout that lets multi-pointer touch events be intercepted even while
 * a child has requested to disallow interception.
 */
public class HackyDrawerLayout extends DrawerLayout {

  private boolean disallowIntercept = false;

  public HackyDrawerLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // Only do this pass/intercept event-loop if there is more than 1 pointer already
    if (event.getPointerCount() > 1 && disallowIntercept) {
      // Lifts the child's block for this event only, so the drawer can intercept multi-pointer
      // gestures. The block is restored afterwards, so it still holds for later events.
      requestDisallowInterceptTouchEvent(false);
      boolean handled = super.dispatchTouchEvent(event);
      requestDisallowInterceptTouchEvent(true);
      return handled;
    } else {
      return super.dispatchTouchEvent(event);
    }
  }

  @Override
  public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    // Recorded so dispatchTouchEvent knows whether a child currently blocks interception.
    this.disallowIntercept = disallowIntercept;
    super.requestDisallowInterceptTouchEvent(disallowIntercept);
  }

}
