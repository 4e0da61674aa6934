/*
 * Lets a CoordinatorLayout pass nested scrolls from its own scrolling children up to its parent,
 * so the layout itself acts as a nested scrolling child. Setup adds an empty, full-size view that
 * carries a private behavior. CoordinatorLayout delivers its children's nested scroll callbacks to
 * that behavior, which relays them through this layout's NestedScrollingChild methods to a
 * NestedScrollingChildHelper. The behavior's pass mode decides whether the parent's consumption is
 * reported back to the inner child.
 */
package com.fenlerel.msdict.viewer.wotd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

public class NestedScrollCoordinatorLayout extends CoordinatorLayout implements NestedScrollingChild {

  private static final String TAG = NestedScrollCoordinatorLayout.class.getSimpleName();
  public NestedScrollCoordinatorLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setUp();
  }
  private NestedScrollingChildHelper childHelper;
  private void setUp() {
    // The helper must exist before setNestedScrollingEnabled below, because that method delegates
    // to it.
    childHelper = new NestedScrollingChildHelper(this);
    setNestedScrollingEnabled(true);

    // This view exists only so the behavior is attached to a child and receives the layout's
    // nested scroll events.
    View view = new View(getContext());
    NestedScrollBehavior<View> behavior = new NestedScrollBehavior<>();
    this.scrollBehavior = behavior;
    ViewCompat.setElevation(view, ViewCompat.getElevation(this));
    view.setFitsSystemWindows(false);
    CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    lp.setBehavior(this.scrollBehavior);

    addView(view, lp);

    setPassMode(NestedScrollBehavior.MODE_PASS_NONE);
  }

  @Override
  public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
    return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
  }

  @Override
  public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
    return childHelper.dispatchNestedPreFling(velocityX, velocityY);
  }

  @Override
  public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
    return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
  }

  @Override
  public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
    return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
  }

  @Override
  public boolean hasNestedScrollingParent() {
    return childHelper.hasNestedScrollingParent();
  }

  @Override
  public boolean isNestedScrollingEnabled() {
    return childHelper.isNestedScrollingEnabled();
  }

  @Override
  public void setNestedScrollingEnabled(boolean enabled) {
    childHelper.setNestedScrollingEnabled(enabled);
  }

  @Override
  public boolean startNestedScroll(int axes) {
    return childHelper.startNestedScroll(axes);
  }

  @Override
  public void stopNestedScroll() {
    childHelper.stopNestedScroll();
  }

  private NestedScrollBehavior<View> scrollBehavior;
  public void setPassMode(int passMode) {
    if (scrollBehavior != null) {
      scrollBehavior.setMode(passMode);
    }
  }

  private static class NestedScrollBehavior<DummyView extends View> extends CoordinatorLayout.Behavior<DummyView> {
    private static final int MODE_PASS_NONE = 0x00;
    private static final int MODE_PASS_COMPLETE = 0x01;
    private int mode = MODE_PASS_NONE;

    private final int[] parentConsumed = new int[2];
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, DummyView child, View directTargetChild, View target, int nestedScrollAxes, int type) {
      return ((NestedScrollCoordinatorLayout) coordinatorLayout).startNestedScroll(nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, DummyView child, View target, int type) {
      ((NestedScrollCoordinatorLayout) coordinatorLayout).stopNestedScroll();
    }

    void setMode(int mode) {
      this.mode = mode;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, DummyView child, View target, int dx, int dy, int[] consumed, int type) {
      NestedScrollCoordinatorLayout parent = (NestedScrollCoordinatorLayout) coordinatorLayout;
      // Complete mode hands the child's own consumed array to the parent, so the parent's share is
      // taken off the child's scroll. Example: dy 30 with the parent consuming 10 leaves the child
      // 20.
      if (mode == MODE_PASS_COMPLETE) {
        parent.dispatchNestedPreScroll(dx, dy, consumed, null);
      } else if (mode == MODE_PASS_NONE) {
        // None mode copies the current values into a scratch array. The parent still scrolls, but
        // the child's consumed array is left unchanged, so the child scrolls the full distance as
        // well.
        parentConsumed[0] = consumed[0];
        parentConsumed[1] = consumed[1];
        parent.dispatchNestedPreScroll(dx, dy, parentConsumed, null);
      }
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, DummyView child, View target, float velocityX, float velocityY) {
      NestedScrollCoordinatorLayout parent = (NestedScrollCoordinatorLayout) coordinatorLayout;
      // The parent is always offered the fling. Only in complete mode does its answer stop the
      // child from flinging.
      boolean consumedByParent = parent.dispatchNestedPreFling(velocityX, velocityY);
      if (mode == MODE_PASS_COMPLETE) {
        return consumedByParent;
      } else {
        return false;
      }
    }
  }
}
