/*
 * Moves a floating action button in a CoordinatorLayout in step with an AppBarLayout. On each
 * app-bar change it hides the button unless MainActivity's current fragment is WordOfDayFragment;
 * otherwise it derives a position from the app bar's Y and shows or hides by that value's sign.
 * hide slides the button down by its height plus bottom margin and sets it GONE when the slide
 * ends; show makes it VISIBLE and slides it back to 0.
 */
package com.fenlerel.msdict.viewer.fab;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.LinearInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import app.device.DimenUtils;
import app.peldania.WordOfDayFragment;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.fenlerel.oxfordtranslator.activity.MainActivity;

public class FabShowHideBehavior extends CoordinatorLayout.Behavior<FloatingActionButton> {
	private Context context;
	/**
	 * Holds the display density, the divisor onDependentViewChanged applies to the app bar's Y.
	 */
	private float scrollRange;

	private static class HideAnimatorListener implements
			Animator.AnimatorListener {
		private FloatingActionButton button;
		private ViewPropertyAnimator animator;
		private int targetY;

		public HideAnimatorListener(FloatingActionButton button,
				ViewPropertyAnimator animator, int targetY) {
			this.button = button;
			this.animator = animator;
			this.targetY = targetY;
		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}

		/**
		 * Sets GONE only if the slide really reached targetY, then detaches itself, since
		 * button.animate() returns the same animator that show uses later.
		 */
		@Override
		public void onAnimationEnd(Animator animation) {
			float translationY = button.getTranslationY();
			if (translationY >= targetY) {
				button.setVisibility(View.GONE);
				animator.setListener(null);
			}
		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

		@Override
		public void onAnimationStart(Animator animation) {

		}
	}

	public FabShowHideBehavior(Context context, AttributeSet attrs) {
		this.context = context;
		scrollRange = DimenUtils.getDensity(context);
	}

	/**
	 * Acts only on a VISIBLE button. The params must be CoordinatorLayout.LayoutParams; with a
	 * height of 56 px and a bottom margin of 16 px the button slides 72 px down.
	 */
	public static void hide(FloatingActionButton button) {
		if (button.getVisibility() == View.VISIBLE) {
			ViewGroup.MarginLayoutParams params = (CoordinatorLayout.LayoutParams) button
					.getLayoutParams();
			int margin = params.bottomMargin;
			int height = button.getHeight();
			int targetY = height + margin;
			ViewPropertyAnimator animator = button.animate().translationY(
					targetY).setInterpolator(new LinearInterpolator());
			animator.setListener(
					new HideAnimatorListener(button, animator, targetY))
					.start();
		}
	}

	public static void show(FloatingActionButton button) {
		// Restores only a GONE button, translating it back to 0 from where hide left it.
		if (button.getVisibility() == View.GONE) {
			button.setVisibility(View.VISIBLE);
			button.animate().translationY(0f)
					.setInterpolator(new LinearInterpolator()).start();
		}
	}

	@Override
	public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
		return dependency instanceof AppBarLayout
				|| super.layoutDependsOn(parent, child, dependency);
	}

	@Override
	public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton button, View dependency) {
		// Outside MainActivity the button is left untouched.
		if (!(context instanceof MainActivity)) {
			return true;
		}

		MainActivity mainActivity = (MainActivity) context;
		Fragment fragment = mainActivity.getCurrentFragment();
		if (!(fragment instanceof WordOfDayFragment)) {
			hide(button);
			return true;
		}

		CoordinatorLayout.LayoutParams params =
            (CoordinatorLayout.LayoutParams) dependency.getLayoutParams();
		// Only an app bar driven by AppBarLayout.Behavior feeds the position check.
		if (!(params.getBehavior() instanceof AppBarLayout.Behavior)) {
			return true;
		}

		// With density 2 and a 112 px button: app bar Y -4 gives a ratio of -2, an offset of -4 ×
		// 3 = -12 and y = 44, so show; Y -20 gives an offset of -220 and y = -164, so hide.
		// getHeight() / 2 is integer division.
		float dependencyYRange = dependency.getY() / scrollRange;
		float dependencyY = dependency.getY();
		float offsetY = dependencyY * (1.0f - dependencyYRange);
		float y = offsetY + button.getHeight() / 2;
		// A y of exactly 0 changes nothing.
		if (!(y < 0)) {
			if (y > 0) {
				show(button);
			}
		} else {
			hide(button);
		}

		return true;
	}
}
