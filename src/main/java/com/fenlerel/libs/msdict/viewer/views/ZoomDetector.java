package com.fenlerel.libs.msdict.viewer.views;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Pinch zoom for ArticleView: tracks two pointers and reports the ratio of
 * their distance to the distance at the start of the gesture.
 */
public class ZoomDetector {

	public interface Listener {
		void onZoomBegin(ZoomDetector d);

		void onZoomChanged(ZoomDetector d);

		void onZoomEnd(ZoomDetector d);
	}

	private Listener listener;
	private boolean zooming;
	private float startSpan = 1f;
	private float scaleFactor = 1f;
	private final PointF focus = new PointF();

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public boolean isIdle() {
		return !zooming;
	}

	public float getScaleFactor() {
		return scaleFactor;
	}

	public PointF getFocusPoint() {
		return focus;
	}

	/** @return true while a pinch is in progress, so the event is used up */
	public boolean handleTouch(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_POINTER_DOWN:
				if (event.getPointerCount() == 2) {
					startSpan = Math.max(span(event), 1f);
					scaleFactor = 1f;
					zooming = true;
					if (listener != null)
						listener.onZoomBegin(this);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (zooming && event.getPointerCount() >= 2) {
					scaleFactor = span(event) / startSpan;
					if (listener != null)
						listener.onZoomChanged(this);
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (zooming) {
					zooming = false;
					if (listener != null)
						listener.onZoomEnd(this);
					return true;
				}
				break;
		}
		return zooming;
	}

	private float span(MotionEvent event) {
		float dx = event.getX(1) - event.getX(0);
		float dy = event.getY(1) - event.getY(0);
		focus.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
