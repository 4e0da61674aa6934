package com.fenlerel.libs.msdict.viewer.views;

import android.view.KeyEvent;

import app.layout.TextEditor;
import navigation.Navigator;

/**
 * Keys scroll an ArticleView by lines and pages; links are left to taps.
 */
public class TouchNavigator implements Navigator {

	@Override
	public boolean handleKey(int keyCode, KeyEvent event, ArticleView view) {
		TextEditor doc = view.getDocView();
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_DOWN:
				return doc.searchForward(false, false);
			case KeyEvent.KEYCODE_DPAD_UP:
				return doc.searchBackward(false, false);
			case KeyEvent.KEYCODE_PAGE_DOWN:
				return doc.searchForward(false, true);
			case KeyEvent.KEYCODE_PAGE_UP:
				return doc.searchBackward(false, true);
			default:
				return false;
		}
	}
}
