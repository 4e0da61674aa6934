package com.fenlerel.libs.msdict.viewer.views;

import android.view.KeyEvent;

import app.layout.TextEditor;
import navigation.Navigator;

/**
 * Keys move from link to link in an ArticleView; the centre key opens the selected one.
 */
public class KeyNavigator implements Navigator {

	@Override
	public boolean handleKey(int keyCode, KeyEvent event, ArticleView view) {
		TextEditor doc = view.getDocView();
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_DOWN:
				return doc.searchForward(true, false);
			case KeyEvent.KEYCODE_DPAD_UP:
				return doc.searchBackward(true, false);
			case KeyEvent.KEYCODE_PAGE_DOWN:
				return doc.searchForward(false, true);
			case KeyEvent.KEYCODE_PAGE_UP:
				return doc.searchBackward(false, true);
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				return view.openSelectedLink();
			default:
				return false;
		}
	}
}
