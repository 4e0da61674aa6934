package com.fenlerel.oxfordtranslator.views.search;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import java.util.ArrayList;

/**
 * The auto complete text view used in the {@link SearchView}. It handles some of
 * the keyboard events and notifies the registered paste listeners.
 */
public class SearchAutoComplete extends AppCompatAutoCompleteTextView {

	private SearchView searchView;
	private int imeAction = EditorInfo.IME_ACTION_NONE;

	/**
	 * Listeners run in registration order, and a listener added twice runs twice.
	 */
	ArrayList<PasteListener> pasteListeners = new ArrayList<PasteListener>();

	public SearchAutoComplete(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addPasteListener(PasteListener pastelistener) {

		try {
			pasteListeners.add(pastelistener);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calls the base handler directly, skipping the GO check in onEditorAction.
	 */
	public void performEditorAction(int actionId) {
		super.onEditorAction(actionId);
	}

	public void onCopyText() {

	}

	public void onCutText() {

	}

	public void notifyPasteListeners() {
		for (PasteListener pasteListener : pasteListeners)
			pasteListener.onPaste();
	}

	/**
	 * Replaces the IME action with the configured one and removes the
	 * no-enter-action flag.
	 */
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		// The super call fills outAttrs, so the edits below must come after it to take effect.
		InputConnection connection = super.onCreateInputConnection(outAttrs);
		// Range of IME options that specify the IME action
		int mask = EditorInfo.IME_MASK_ACTION;
		// If the current action has bit 0x2 or 0x4 set
		if ((outAttrs.imeOptions & mask & 6) != 0) {
			// Remove the current IME action
			outAttrs.imeOptions ^= (outAttrs.imeOptions & mask);
			// Set the new IME action
			outAttrs.imeOptions |= imeAction;
		}
		// If the IME is in NO_ENTER_ACTION mode
		if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
			// Remove the NO_ENTER_ACTION flag
			outAttrs.imeOptions ^= EditorInfo.IME_FLAG_NO_ENTER_ACTION;
		}
		return connection;
	}

	@Override
	public void onEditorAction(int actionCode) {
		// GO is forwarded only when getText() is not null; every other action goes straight to the
		// base class.
		if (actionCode == EditorInfo.IME_ACTION_GO) {
			if (getText() != null)
				performEditorAction(actionCode);
		} else
			super.onEditorAction(actionCode);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// setSearchView must have been called before any focus or window-focus change; the
		// SearchView constructor does this.
		searchView.onParentFocusChanged();
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		// Gestion du handler Paste
		boolean result = super.onTextContextMenuItem(id);

		// The base class runs the paste first, so paste listeners see the field after the paste
		// has been applied.
		switch (id) {
		case android.R.id.paste:
			notifyPasteListeners();
			break;

		case android.R.id.copy:
			onCopyText();
			break;

		case android.R.id.cut:
			onCutText();
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus && searchView.hasFocus() && getVisibility() == VISIBLE) {
			InputMethodManager inputManager = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(this, 0);
		}
	}

	public void setImeAction(int imeAction) {
		this.imeAction = imeAction;
	}

	void setSearchView(SearchView searchView) {
		this.searchView = searchView;
	}

}
