package com.fenlerel.oxfordtranslator.views.search;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.CollapsibleActionView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.main.IdsMain;
import app.res.main.LayoutIds;
import app.res.main.ResourceIdTable;
import dictionary2.DictionaryManager;

/**
 * Search box that switches between an iconified state, where the query container is hidden, and an
 * expanded state. Text changes and submissions go to a QueryTextListener.
 */
public class SearchView extends LinearLayout implements
		CollapsibleActionView, View.OnClickListener {
	private boolean clearingFocus = false;
	boolean clearTextOnExpand = false; // clear the search text when expanding

	private SearchAutoComplete queryTextView;
	private View queryContainer;
	private ImageView closeButton;
	private ImageView searchButton;

	private QueryTextListener queryTextListener;
	private SearchClickListener searchClickListener;
	private OnFocusChangeListener queryFocusChangeListener;

	/**
	 * Posted so the keyboard request runs on a later message-loop pass. setImeVisibility(false)
	 * removes a pending post, so a hide is not undone by it.
	 */
	private Runnable showImeRunnable = new Runnable() {
		public void run() {
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			if (imm != null) {
				imm.showSoftInput(queryTextView, 0);
			}
		}
	};

	private boolean iconifiedByDefault;
	private boolean iconified = false;
	private boolean voiceAvailable;
	private String language;

	// voice intent
	private final Intent voiceIntent;

	private int originalImeOptions;
	private CharSequence queryHint;
	private CharSequence lastQuery;

	private TextWatcher queryTextWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int before,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Changes made while the view is not visible are not reported, and lastQuery is not
			// updated for them.
			if (getVisibility() == VISIBLE)
				onQueryTextChanged(s);
		}

		public void afterTextChanged(Editable s) {
		}
	};

	private Runnable updateFocusRunnable = new Runnable() {
		public void run() {
			updateFocusState();
		}
	};

	private boolean expanded;
	private int maxWidth;

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(LayoutIds.searchView, this, true);

		queryTextView = (SearchAutoComplete) findViewById(ResourceIdTable.queryText);
		queryTextView.setSearchView(this);

		// The trimmed clipboard text replaces whatever the paste produced and is submitted at
		// once. When the clip holds no usable text, the field keeps the paste result.
		queryTextView.addPasteListener(new PasteListener() {

			@Override
			public void onPaste() {
				String text = getClipboardText();

				if (text != null)
					setQuery(text, true);
			}
		});

		queryContainer = findViewById(ResourceIdTable.queryContainer);
		closeButton = (ImageView) findViewById(ResourceIdTable.closeButton);
		searchButton = (ImageView) findViewById(ResourceIdTable.searchButton);

		// getDefaultMaxWidth returns 0, so onMeasure falls back to the preferred width.
		maxWidth = getDefaultMaxWidth();
		closeButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		queryTextView.setOnClickListener(this);
		queryTextView.addTextChangedListener(queryTextWatcher);
		queryTextView.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (queryFocusChangeListener != null) {
					queryFocusChangeListener.onFocusChange(SearchView.this,
							hasFocus);
				}

				updateButtons();

				setImeVisibility(hasFocus);
			}
		});

		this.setFocusable(true);

		voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		voiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// iconifiedByDefault is still false here, so the view starts expanded until
		// setIconifiedByDefault(true).
		setIconifiedState(iconifiedByDefault);
		updateQueryHint();
	}

	/**
	 * Adjusts visibility of the close and search buttons based on focus and
	 * whether there is text in the query box.
	 */
	private void updateButtons() {
		boolean hasText = !TextUtils.isEmpty(queryTextView.getText());

		// Close shows only while this view has focus, and only when there is text or the view is
		// iconified by default and not expanded as an action view.
		boolean showClose = hasFocus()
				&& (hasText || (iconifiedByDefault && !expanded));

		closeButton.setVisibility(showClose ? VISIBLE : GONE);
		searchButton.setVisibility(showClose ? GONE : VISIBLE);

		final Drawable closeButtonImg = closeButton.getDrawable();
		closeButtonImg
				.setState(hasText ? ENABLED_STATE_SET : EMPTY_STATE_SET);
	}

	private void updateFocusState() {
		final boolean hasFocus = queryTextView.hasFocus();
		queryContainer.getBackground().setState(
				hasFocus ? FOCUSED_STATE_SET : EMPTY_STATE_SET);
		invalidate();
	}

	/**
	 * Sets the query string in the text field and optionally submits the query
	 * as well.
	 *
	 * @param query
	 *            the query string. This replaces any query text already present
	 *            in the text field.
	 * @param submit
	 *            whether to submit the query right now or only update the
	 *            contents of text field.
	 */
	public void setQuery(CharSequence query, boolean submit) {
		// setText fires the text watcher, so onQueryTextChange (when visible) runs before the
		// submit. With submit true, a QueryTextListener must already be set.
		queryTextView.setText(query);

		if (submit) {
			queryTextListener.onQueryTextSubmit(query.toString());
		}
	}

	@Override
	public void clearFocus() {
		// requestFocus returns false while this flag is set, so focus cannot land back on this
		// view during clearing.
		clearingFocus = true;
		setImeVisibility(false);
		super.clearFocus();
		queryTextView.clearFocus();
		clearingFocus = false;
	}

	private void updateQueryHint() {
		if (queryHint != null) {
			queryTextView.setHint(decorateHint(queryHint));
		} else {
			queryTextView.setHint(decorateHint(""));
		}
	}

	private void setIconifiedState(boolean iconify) {
		iconified = iconify;
		boolean hasText = !TextUtils.isEmpty(getQuery());
		queryContainer.setVisibility(iconify ? GONE : VISIBLE);
		updateButtons();
	}

	/**
	 * 250 dp in pixels: 250 px at density 1.0, 750 px at density 3.0.
	 */
	private int getPreferredWidth() {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				250, getResources().getDisplayMetrics());
	}

	private int getDefaultMaxWidth() {
		return 0;
	}

	private CharSequence decorateHint(CharSequence hint) {
		if (!iconifiedByDefault) {
			return hint;
		}
		// Three spaces are prepended and the one at index 1 is replaced by the icon. The icon is
		// 1.25 times the text size, so 40 px text gives a 50 px icon.
		SpannableStringBuilder ssb = new SpannableStringBuilder("   ");
		ssb.append(hint);

		Drawable searchIcon = getContext().getResources().getDrawable(
				IdsMain.searchIcon);
		int textSize = (int) (queryTextView.getTextSize() * 1.25);
		searchIcon.setBounds(0, 0, textSize, textSize);
		ssb.setSpan(new ImageSpan(searchIcon), 1, 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssb;
	}

	/**
	 * Voice search needs a language and an activity that resolves the speech-recognition intent.
	 */
	private boolean canVoiceSearch() {
		if (language == null) {
			return false;
		}
		if (voiceIntent == null) {
			return false;
		}
		PackageManager pm = getContext().getPackageManager();
		ResolveInfo info = pm.resolveActivity(voiceIntent,
				PackageManager.MATCH_DEFAULT_ONLY);

		return info != null;
	}

	/**
	 * Called by the SearchView itself when the close button is clicked.
	 */
	private void handleCloseClick() {
		// With an empty query, the view iconifies only when iconified by default and not consumed
		// by the listener. With text, the click only clears the text.
		if (TextUtils.isEmpty(queryTextView.getText())) {
			if (iconifiedByDefault) {
				if (searchClickListener == null
						|| !searchClickListener.onSearchClick(closeButton)) {
					clearFocus();
					setIconifiedState(true);
				}
			}
		} else {
			clearQuery();
		}
	}

	private void showSearchInput() {
		setIconifiedState(false);
		queryTextView.requestFocus();
		setImeVisibility(true);
	}

	/**
	 * Called by the SearchView itself when the text has changed.
	 */
	private void onQueryTextChanged(CharSequence s) {
		CharSequence newText = getQuery();
		boolean hasText = !TextUtils.isEmpty(newText);

		updateButtons();

		// Comparing against lastQuery keeps identical text from being reported twice.
		if (queryTextListener != null
				&& !TextUtils.equals(s, lastQuery)) {
			queryTextListener.onQueryTextChange(s.toString());
		}
		lastQuery = s.toString();
	}

	private void postUpdateFocus() {
		post(updateFocusRunnable);
	}

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			handleCloseClick();
		} else if (v == searchButton) {
			// Goes through requestFocus below, which passes focus to the text field when expanded.
			requestFocus();
		}
	}

	public String getClipboardText() {

		ClipboardManager clipboard = (ClipboardManager) getContext()
				.getSystemService(Context.CLIPBOARD_SERVICE);

		if (clipboard == null)
			return null;
		if (!clipboard.hasPrimaryClip())
			return null;

		ClipData clip = clipboard.getPrimaryClip();

		if (clip == null)
			return null;
		String result = null;
		// Only the first MIME type and first item are examined. HTML is reduced to plain text. The
		// result is trimmed text, or null when nothing usable is found.
		if (clip.getDescription().getMimeType(0).equals("text/html")) {
			// HTML
			result = Html.fromHtml(clip.getItemAt(0).getHtmlText()).toString();
			if (TextUtils.isEmpty(result))
				return null;
		} else {
			// Plain text
			if (!clip.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))
				return null;
			CharSequence item = clip.getItemAt(0).getText();
			if (item == null)
				return null;
			result = item.toString();
			if (TextUtils.isEmpty(result))
				return null;
		}
		return result.trim();

	}

	/**
	 * Gets the current search language
	 *
	 * @return the current search language
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * Gets the query listener that was set with
	 * {@link #setOnQueryTextListener(QueryTextListener)}.
	 *
	 * @return the query listener
	 */
	public QueryTextListener getOnQueryTextListener() {
		return queryTextListener;
	}

	/**
	 * Returns the current text of the query text field.
	 *
	 * @return the query text
	 */
	public CharSequence getQuery() {
		return queryTextView.getText();
	}

	/**
	 * Clears the query text and requests focus for the query text field.
	 */
	public void clearQuery() {
		clearQueryAndRefocus(true);
	}

	public void clearQueryAndRefocus(boolean focus) {
		queryTextView.setText("");

		if (focus) {
			queryTextView.requestFocus();
		}
		// The keyboard is requested even when focus is false.
		setImeVisibility(true);
	}

	@Override
	public void onActionViewCollapsed() {
		setIconifiedState(true);
		clearFocus();
		// Restores the options saved in onActionViewExpanded.
		queryTextView.setImeOptions(originalImeOptions);
		expanded = false;
	}

	@Override
	public void onActionViewExpanded() {
		// The guard keeps a repeated expand from saving the already modified options as the
		// originals.
		if (expanded)
			return;
		expanded = true;

		originalImeOptions = queryTextView.getImeOptions();
		queryTextView.setImeOptions(originalImeOptions
				| EditorInfo.IME_FLAG_NO_FULLSCREEN
				| EditorInfo.IME_ACTION_SEARCH);

		// Clear the text in the search query.
		if (clearTextOnExpand) {
			queryTextView.setText("");
		}
		setIconified(false);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops a pending focus-state update so it cannot run after detach.
		removeCallbacks(updateFocusRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isIconified()) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		// AT_MOST caps at maxWidth, or at the preferred width when maxWidth is 0. EXACTLY caps
		// only by maxWidth. UNSPECIFIED takes maxWidth or the preferred width. The result is
		// always passed on as EXACTLY. Example: AT_MOST 1080 px at density 2.0 gives 500 px.
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);

		switch (widthMode) {
		case MeasureSpec.AT_MOST:
			if (maxWidth > 0) {
				width = Math.min(maxWidth, width);
			} else {
				width = Math.min(getPreferredWidth(), width);
			}
			break;
		case MeasureSpec.EXACTLY:
			if (maxWidth > 0) {
				width = Math.min(maxWidth, width);
			}
			break;
		case MeasureSpec.UNSPECIFIED:
			if (maxWidth > 0) {
				width = maxWidth;
			} else {
				width = getPreferredWidth();
			}
			break;
		}
		widthMode = MeasureSpec.EXACTLY;

		super.onMeasure(MeasureSpec.makeMeasureSpec(width, widthMode),
				heightMeasureSpec);
	}

	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		// Only handle this for the unfocusable state
		if (clearingFocus || !isFocusable())
			return false;

		// If it's iconified, just take focus as ourself.
		if (!isIconified()) {
			boolean result = queryTextView.requestFocus(direction,
					previouslyFocusedRect);
			if (result) {
				setIconifiedState(false);
			}
			return result;
		} else
			return super.requestFocus(direction, previouslyFocusedRect);
	}

	/**
	 * Returns true if the query text area is iconified.
	 */
	public boolean isIconified() {
		return iconified;
	}

	/**
	 * Sets the view into iconified mode, or expand it from the iconified mode.
	 *
	 * <p>
	 * In iconified mode, the view shows a search icon only. To expand it from
	 * this mode, an user click on the search icon. In expanded mode, the view
	 * shows a text query box.
	 *
	 * @param iconify
	 *            whether the view should be iconified
	 */
	public void setIconified(boolean iconify) {
		// Goes through the close-click logic, so with text present this clears the text instead of
		// iconifying.
		if (iconify) {
			handleCloseClick();
		} else
			showSearchInput();
	}

	/**
	 * Sets the default or resting state of the search field.
	 *
	 * @param iconified
	 *            a boolean value determining whether the search field should be
	 *            iconified or expanded by default
	 */
	public void setIconifiedByDefault(boolean iconified) {
		// Setting the same value again changes nothing.
		if (iconifiedByDefault == iconified)
			return;

		iconifiedByDefault = iconified;
		setIconifiedState(iconified);
		updateQueryHint();
	}

	public void setImeAction(int action) {
		queryTextView.setImeAction(action);
	}

	void setImeVisibility(final boolean visible) {
		if (visible) {
			post(showImeRunnable);
		} else {
			removeCallbacks(showImeRunnable);
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			if (imm != null) {
				imm.hideSoftInputFromWindow(getWindowToken(), 0);
			}
		}
	}

	/**
	 * Sets the search language and updates the voice search availability.
	 */
	public void setLanguage(String language) {
		// Reset Voice Search
		this.language = language;
		voiceAvailable = canVoiceSearch();

		if (voiceAvailable)
			queryTextView.setPrivateImeOptions("nm");

		setIconifiedState(isIconified());
	}

	public void setOnActionListener(TextView.OnEditorActionListener listener) {
		queryTextView.setOnEditorActionListener(listener);
	}

	/**
	 * Sets an listener for change to the query text field's focus.
	 * <p>
	 * Note that this replaces the previously set listener.
	 *
	 * @param listener
	 *            a listener to register
	 */
	public void setOnQueryTextFocusChangeListener(OnFocusChangeListener listener) {
		queryFocusChangeListener = listener;
	}

	/**
	 * Sets the listener for when the user types text or submits a query.
	 *
	 * @param listener
	 *            the listener to use
	 */
	public void setOnQueryTextListener(QueryTextListener listener) {
		queryTextListener = listener;
	}

	/**
	 * Sets a hint for the query text field.
	 *
	 * @param hint
	 *            text to display in the field as a hint to the user
	 */
	public void setQueryHint(CharSequence hint) {
		queryHint = hint;
		updateQueryHint();
	}

	/**
	 * Sets the listener to invoke when the close button is clicked with an
	 * empty query while the view is iconified by default.
	 *
	 * @param listener
	 *            the listener to use
	 */
	public void setSearchClickListener(SearchClickListener listener) {
		searchClickListener = listener;
	}

	public void setSelection(int selection) {
		queryTextView.setSelection(selection);
	}

	public boolean isLanguageSupported() {
		return DictionaryManager.usesSpaceSeparation(getLanguage());
	}

	/**
	 * Called by the query text field when its focus changes.
	 */
	void onParentFocusChanged() {
		// Reapplies the current state to refresh the buttons, then posts the background focus
		// update.
		setIconifiedState(isIconified());
		postUpdateFocus();
	}

	public void refreshQueryState() {
		boolean hasText = !TextUtils.isEmpty(getQuery());
		updateButtons();
	}

}
