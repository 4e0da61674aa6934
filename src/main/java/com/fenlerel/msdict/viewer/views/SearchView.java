/*
 * Provides a search bar that combines an editable query field with close, paste, voice, camera and
 * search-icon buttons. Edits reach onQueryChanged through the field's TextWatcher, which refreshes
 * every button and forwards real changes to a QueryTextListener. Pasted text arrives either from
 * the paste button or from the field's context menu through PasteListener. The iconified flag
 * (field frame hidden) and the expanded flag (set by a(), cleared by b()) together decide which
 * controls show, and setIconifiedState recomputes all of them. Showing the keyboard and updating
 * focus drawables are posted to the view's message queue.
 */
package com.fenlerel.msdict.viewer.views;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera.CameraInfo;
import android.os.Build;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.CollapsibleActionView;
import androidx.appcompat.widget.j;

import com.google.android.ads.mediationtestsuite.MediationTestSuite;
import com.fenlerel.monetization.AnalyticsLogger;
import com.fenlerel.msdict.camera.CameraUtils;
import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;
import com.fenlerel.msdict.viewer.SpeechSearchActivity;
import com.fenlerel.msdict.viewer.dictionary.DictionaryManager;
import com.fenlerel.oxfordtranslator.settings.Preferences;

import java.util.ArrayList;

public class SearchView extends LinearLayout implements View.OnClickListener,
        CollapsibleActionView
{
    /**
     * Read by withSearchIcon, updateCloseButton and onClearClicked, so changing it must be
     * followed by updateHint and setIconifiedState, as setIconifiedByDefault does.
     */
    private boolean iconifiedByDefault;
    private boolean iconified;
    /**
     * Zero means no cap, and getDefaultMaxWidth always returns 0, so onMeasure falls back to
     * getPreferredWidth.
     */
    private int maxWidth;

	private CloseListener closeListener;
	private QueryTextListener queryTextListener;
	private OnClickListener cameraClickListener;
	private View.OnFocusChangeListener queryFocusChangeListener;
    private String language;
	private boolean speechAvailable;
	private boolean cameraAvailable;

    private final Intent speechIntent;

    private boolean expanded;
    private int savedImeOptions;

	private CharSequence queryHint;
    private CharSequence lastQuery;

    /**
     * True only while clearFocus runs, so requestFocus can refuse focus during that window.
     */
    private boolean clearingFocus = false;

    boolean clearTextOnExpand = false;

    private static final String TEST_DEVICE_MESSAGE = "#122333*";

    /**
     * Posted rather than run at once so the keyboard request happens after pending focus changes;
     * setImeVisibility(false) removes it so a queued show cannot reopen the keyboard after a hide.
     */
    private Runnable showImeRunnable = new Runnable() {
        @Override
        public void run() {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(queryTextView, 0);
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher()
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Typing the trigger text opens the ad mediation test suite
			if (isTestTrigger(s.toString()))
			{
				MediationTestSuite.addTestDevice("YOUR_TEST_DEVICE_ID");

				MediationTestSuite.launch(getContext(), "YOUR_ADMOB_APP_ID");
			}
			else if (getVisibility() == View.VISIBLE)
			{
				SearchView.this.onQueryChanged(s);
			}
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}

		private boolean isTestTrigger(String s)
		{
			return TEST_DEVICE_MESSAGE.equals(s);
		}
	};

	/**
	 * Posted by postFocusUpdate and removed in onDetachedFromWindow, so it never touches the
	 * drawables after detach.
	 */
	private Runnable focusUpdater = new Runnable()
	{
		@Override
		public void run()
		{
			updateFocusState();
		}
	};
    private View searchEditFrame;
    private View searchPlate;
    private View submitArea;
    private ImageView closeButton;
    private View pasteButton;
    private View voiceButton;
    private View cameraButton;
    private ImageView searchButton;
    private SearchAutoComplete queryTextView;


    public SearchView(Context context)
	{
		this(context, null);
	}

	public SearchView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		setBackgroundResource(R.drawable.rounded_rectangle_white);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.search_view, this, true);


		searchButton = this.findViewById(R.id.search_button);
		
		queryTextView = this.findViewById(R.id.search_src_text);
		queryTextView.setSearchView(this);
		// Runs after the context-menu paste has already been inserted (see onTextContextMenuItem),
		// then replaces the whole field with the trimmed clipboard text and submits it.
		queryTextView.addPasteListener(new PasteListener()
        {
            @Override
            public void onPaste()
            {
                final String clipboardText = getClipboardText();
                if (clipboardText != null) {
                    setQuery(clipboardText, true);
                }
            }
        });

		searchEditFrame = findViewById(R.id.search_edit_frame);
		searchPlate = findViewById(R.id.search_plate);
		submitArea = findViewById(R.id.submit_area);
		closeButton = this.findViewById(R.id.search_close_btn);
		pasteButton = this.findViewById(R.id.imagePaste);
		voiceButton = this.findViewById(R.id.search_voice_btn);
		cameraButton = this.findViewById(R.id.camera_btn);

		maxWidth = getDefaultMaxWidth();
		
		pasteButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);

		// The click listener is attached only when a back-facing camera exists; otherwise the
		// button starts hidden.
		if (CameraUtils.findCameraId(CameraInfo.CAMERA_FACING_BACK) != -1)
		{
			cameraButton.setOnClickListener(this);
		}
		else
		{
			cameraButton.setVisibility(View.GONE);
		}

		queryTextView.setOnClickListener(this);
		queryTextView.addTextChangedListener(textWatcher);
		queryTextView.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (queryFocusChangeListener != null)
				{
					queryFocusChangeListener.onFocusChange(SearchView.this, hasFocus);
				}
			}
		});

        setFocusable(true);

        // Built once and used only by isSpeechRecognizerAvailable to check that some activity can
        // handle speech recognition; voice search itself starts SpeechSearchActivity.
        speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Must run after every child view is found, because it touches all the buttons;
        // iconifiedByDefault is still false here, so the view starts expanded.
        setIconifiedState(iconifiedByDefault);
        updateHint();
	}

	private CharSequence withSearchIcon(CharSequence str)
	{
		if (!iconifiedByDefault)
		{
			return str;
		}

		// The image span covers index 1 to 2, replacing the middle of the three spaces with the
		// icon. With a 40 px text size the icon is 50 px square, and the outer spaces pad it from
		// the edge and the hint text.
		String space = "   ";
		SpannableStringBuilder hintText = new SpannableStringBuilder(space);
		hintText.append(str);


		Drawable drawable = getContext().getResources().getDrawable(R.drawable.search);
		float textSize = this.queryTextView.getTextSize();
		int iconHeight = (int) (textSize * 1.25);

		drawable.setBounds(0, 0, iconHeight, iconHeight);

		hintText.setSpan(new ImageSpan(drawable), space.length() - 2, space.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return hintText;
	}

    private boolean searchTextTracked;

    /**
     * Logs at most one event for each run of non-empty text. For example, "a" then "ab" logs once,
     * "" resets the flag, and a later "c" logs again. The second parameter is not read.
     */
    private void trackSearchText(String newQueryText, boolean queryChanged)
    {
        boolean track;

        if (!TextUtils.isEmpty(newQueryText) && !searchTextTracked)
        {
            AnalyticsLogger.logEvent(getContext(), "Search_Text");
            track = true;
        }
        else if (!TextUtils.isEmpty(newQueryText))
        {
            return;
        }
        else
        {
            track = false;
        }

        searchTextTracked = track;
    }

    private void onQueryChanged(CharSequence newQueryText)
    {
        // Despite its name, this is true when the field holds text; the button updates below
        // receive its negation as "query empty".
        boolean queryChanged = !TextUtils.isEmpty(getQuery());

        trackSearchText(newQueryText.toString(), queryChanged);

        updatePasteButton();
        updateVoiceButton(!queryChanged);
        updateCameraButton(!queryChanged);
        updateCloseButton();
		updateSubmitArea();

		// Comparing with lastQuery keeps the listener from hearing the same text twice in a row,
		// such as when setText repeats the current value.
		if (queryTextListener != null && !TextUtils.equals(newQueryText, lastQuery))
		{
            queryTextListener.onQueryTextChange(newQueryText.toString());
        }

		lastQuery = newQueryText.toString();
	}

	private void updateCameraButton(boolean queryEmpty)
	{
		// Cached here because shouldShowSubmitArea reads cameraAvailable; updateSubmitArea must
		// therefore run after this call.
		cameraAvailable = hasCameraFeature();

		int visibility = cameraAvailable &&
            !isIconified() &&
            queryEmpty ?
            VISIBLE : GONE;

        cameraButton.setVisibility(visibility);
	}

	/**
	 * Stores the flag, toggles the edit frame, then recomputes each control. updateSubmitArea
	 * comes last because it depends on the cached camera flag that updateCameraButton refreshes.
	 */
	private void setIconifiedState(boolean iconified)
	{
	    this.iconified = iconified;

	    boolean hasText = !TextUtils.isEmpty(getQuery());

        searchEditFrame.setVisibility(iconified ? GONE : VISIBLE);

        updateCloseButton();
        updatePasteButton();
        updateVoiceButton(!hasText);
        updateCameraButton(!hasText);
        updateSubmitArea();
    }
    
    private void updateVoiceButton(boolean queryEmpty)
    {
		int visibility = speechAvailable &&
            !isIconified() &&
            queryEmpty ?
            VISIBLE : GONE;

        voiceButton.setVisibility(visibility);
    }

    /**
     * Only the first item and the first MIME type are inspected. HTML is converted to plain text,
     * plain text is taken as-is, and any other type yields null. Trimming happens after the empty
     * check, so a whitespace-only clip returns an empty string rather than null.
     */
    private String getClipboardText()
	{
		ClipboardManager clipboardManager = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		String clipboardText = null;
		boolean clipboardHasText = clipboardManager != null && clipboardManager.hasPrimaryClip();
		if (clipboardHasText)
		{
			ClipData clipData = clipboardManager.getPrimaryClip();

			if (clipData != null)
			{
				String mimeType = clipData.getDescription().getMimeType(0);

				if (mimeType.equals(ClipDescription.MIMETYPE_TEXT_HTML))
				{
					clipboardText = Html.fromHtml(clipData.getItemAt(0).getHtmlText()).toString();

					if (TextUtils.isEmpty(clipboardText))
					{
						clipboardText = null;
					}
				}
				else if (clipData.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))
				{
					CharSequence text = clipData.getItemAt(0).getText();
					if (text != null)
					{
						clipboardText = text.toString();

						if (TextUtils.isEmpty(clipboardText))
						{
							clipboardText = null;
						}
					}
				}
				else
				{
					// non-text data: ignore
				}

				if (clipboardText != null)
				{
					clipboardText = clipboardText.trim();
				}
			}
		}

		return clipboardText;
	}

	private int getPreferredWidth()
	{
	    Resources resources = getResources();
	    DisplayMetrics displayMetrics = resources.getDisplayMetrics();

		// Converts 250 dp to pixels; at a density of 2.0 this gives 500 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, displayMetrics);
	}

	private int getDefaultMaxWidth() {
		return 0;
    }

    private boolean isSpeechRecognizerAvailable()
    {
        // setLanguage sets language to null when Preferences reports restriction, which disables
        // speech here.
        if (language == null || speechIntent == null)
        {
            return false;
        }

        PackageManager packageManager = getContext().getPackageManager();
        ResolveInfo resolveInfo = packageManager.resolveActivity(speechIntent, PackageManager.MATCH_DEFAULT_ONLY);

        return resolveInfo != null;
    }

	private boolean hasCameraFeature()
	{
		PackageManager packageManager = getContext().getPackageManager();

		return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

    private boolean isAndroidQOrLater()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    private boolean isClipboardEmpty()
	{
		String clipboardText = getClipboardText();
		return TextUtils.isEmpty(clipboardText);
	}

	private boolean shouldShowSubmitArea()
	{
		return (speechAvailable || cameraAvailable) && !isIconified();
	}

	/**
	 * With an empty field, the view collapses only if iconifiedByDefault is set and there is
	 * either no close listener or the listener returns false; returning true vetoes the collapse.
	 * With text present, it only clears the text and keeps focus and the keyboard. The analytics
	 * event is logged in both cases.
	 */
	private void onClearClicked()
	{
		if (TextUtils.isEmpty(queryTextView.getText()))
		{
            if (iconifiedByDefault && (closeListener == null || !closeListener.onClose()))
            {
                clearFocus();
                setIconifiedState(true);
            }
        }
        else
        {
            clearQueryAndFocus();
        }

		AnalyticsLogger.logEvent(getContext(), "Search_Clear");
	}

	private void onPasteClicked()
	{
		final String clipboardText = getClipboardText();

		if (clipboardText != null)
		{
			// The insertion and submission run only if Preferences.runIfAllowed invokes the
			// callback for this text.
			Preferences.runIfAllowed(getContext(), clipboardText, new Runnable()
			{
				@Override
				public void run()
				{
                    int selectionStart = queryTextView.getSelectionStart();
                    int selectionEnd = queryTextView.getSelectionEnd();
					queryTextView.getText().replace(selectionStart, selectionEnd, clipboardText);
					AnalyticsLogger.logEvent(getContext(), "Search_Paste");
					setQuery(clipboardText, true);
				}
			});
		}
	}

	private void expandSearch()
	{
	    setIconifiedState(false);
		queryTextView.requestFocus();
		setImeVisibility(true);
	}

	private void startVoiceSearch()
	{
		Intent i = new Intent(getContext(), SpeechSearchActivity.class);

		i.putExtra("language", language);
		getContext().startActivity(i);
	}

    private void postFocusUpdate()
    {
        post(focusUpdater);
    }

    private void updateCloseButton()
    {
        boolean hasText = !TextUtils.isEmpty(queryTextView.getText());
        // When iconified by default and not expanded, the button stays visible even with no text,
        // so the user can collapse the bar.
        boolean showClose = hasText || iconifiedByDefault && !expanded;
        
        closeButton.setVisibility(showClose ? VISIBLE : GONE);
        Drawable closeButtonImg = closeButton.getDrawable();
        // The drawable's enabled state follows whether text exists, so a state-list image can look
        // different for an empty field.
        closeButtonImg.setState(hasText ? ENABLED_STATE_SET : EMPTY_STATE_SET);
    }

    private void updateFocusState()
    {
        boolean focused = queryTextView.hasFocus();
        Drawable searchPlateBckground = searchPlate.getBackground();
        Drawable submitAreaBackground = submitArea.getBackground();

        searchPlateBckground.setState(focused ? FOCUSED_STATE_SET : EMPTY_STATE_SET);
        submitAreaBackground.setState(focused ? FOCUSED_STATE_SET : EMPTY_STATE_SET);

        invalidate();
    }

    private void updateHint()
    {
        SearchAutoComplete queryView = queryTextView;

        // A null hint becomes an empty string, so when iconified by default the hint still shows
        // the search icon alone.
        queryView.setHint(withSearchIcon(queryHint != null ? queryHint : ""));
    }

    private void updateSubmitArea()
    {
        submitArea.setVisibility(shouldShowSubmitArea() ? VISIBLE : GONE);
    }

    @Override
    public void a()
    {
        if (expanded)
        {
            return;
        }

        expanded = true;

        savedImeOptions = queryTextView.getImeOptions();
        queryTextView.setImeOptions(savedImeOptions |
                EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_SEARCH);

        if (clearTextOnExpand) {
            queryTextView.setText("");
        }

        setIconified(false);
    }

	public void setQuery(CharSequence query, boolean submit)
	{
		// Setting the text fires the TextWatcher, so the buttons and the text-change callback
		// update before any submit callback.
		queryTextView.setText(query);

		if (submit)
		{
			queryTextListener.onQueryTextSubmit(query.toString());
		}
	}

    public void clearQuery(boolean requestFocus)
    {
        queryTextView.setText("");
        if (requestFocus) {
            queryTextView.requestFocus();
        }

        setImeVisibility(true);
    }

    @Override
    public void b() {
        setIconifiedState(true);
        clearFocus();
        queryTextView.setImeOptions(savedImeOptions);
        expanded = false;
    }

    public void clearQueryAndFocus()
	{
        clearQuery(true);
	}

    @Override
    public void clearFocus()
    {
        // The flag has to wrap super.clearFocus, because requestFocus refuses any request while it
        // is set, so the view cannot pick focus back up in the middle of being cleared.
        clearingFocus = true;
        setImeVisibility(false);
        super.clearFocus();
        queryTextView.clearFocus();
        clearingFocus = false;
    }

	public boolean isIconified()
	{
		return iconified;
	}

	public boolean isSpeechLanguageSupported()
	{
		return DictionaryManager.isLanguageSupported(getLanguage());
	}

    /**
     * Called from SearchAutoComplete.onFocusChanged; the focus drawables update on a later frame
     * through focusUpdater.
     */
    void refreshIconifiedState()
    {
        setIconifiedState(isIconified());
        postFocusUpdate();
    }

    public void updateSearchIcon()
	{
		searchButton.setVisibility(TextUtils.isEmpty(getQuery()) ? VISIBLE : GONE);
		updatePasteButton();
	}

	public String getLanguage()
	{
		return language;
	}

    public QueryTextListener getOnQueryTextListener()
    {
        return queryTextListener;
    }

    public CharSequence getQuery()
	{
		return queryTextView.getText();
	}

    public void updatePasteButton()
	{
		// On Android 10 (Q) and later the clipboard is not read here, so the button shows whenever
		// the field is empty; on earlier releases it also needs non-empty clipboard text.
		boolean showButton = TextUtils.isEmpty(getQuery()) && (isAndroidQOrLater() || !isClipboardEmpty());

		if (showButton)
		{
			pasteButton.setVisibility(VISIBLE);
		}
		else
		{
			pasteButton.setVisibility(GONE);
		}

		// Long-press, and with it the text context menu, is allowed only while the paste button is
		// showing.
		queryTextView.setLongClickable(showButton);
    }

    @Override
    public void onClick(final View v)
    {
        if (v == closeButton)
        {
            onClearClicked();
        }
        else if (v == voiceButton)
        {
            startVoiceSearch();
        }
        else if (v == pasteButton)
        {
            onPasteClicked();
        }
        else if (v == cameraButton)
		{
		    if (cameraClickListener != null)
            {
                cameraClickListener.onClick(cameraButton);
            }
		}
    }

    @Override
    protected void onDetachedFromWindow()
    {
        removeCallbacks(focusUpdater);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // An iconified view measures normally; the width rules below apply only when the field is
        // shown.
        if (isIconified())
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // maxWidth is 0 by default, so with an AT_MOST spec of 720 px at density 2.0 the width
        // becomes min(500, 720) = 500 px; an EXACTLY spec keeps its size, and UNSPECIFIED uses 500
        // px.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int width = widthSize;

        int maxWidth = this.maxWidth;
        switch (widthMode)
        {
            case MeasureSpec.EXACTLY:
                if (maxWidth > 0)
                {
                    width = Math.min(maxWidth, width);
                }
                break;

            case MeasureSpec.AT_MOST:
                int maxDim = (maxWidth > 0 ? maxWidth : getPreferredWidth());
                width = Math.min(maxDim, width);
                break;

            case MeasureSpec.UNSPECIFIED:
                width = (maxWidth > 0 ? maxWidth : getPreferredWidth());
                break;
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect)
    {
        if (clearingFocus)
        {
            return false;
        }

        if (!isFocusable())
        {
            return false;
        }

        // When not iconified, focus goes to the text field, and the view switches to the shown
        // state only if the field accepted it.
        if (isIconified())
        {
            return super.requestFocus(direction, previouslyFocusedRect);
        }

        boolean result = queryTextView.requestFocus(direction, previouslyFocusedRect);
        if (result)
        {
            setIconifiedState(false);
        }

        return result;
    }

    public void setIconified(boolean iconify)
	{
		if (iconify)
		{
			onClearClicked();
		}
		else
		{
			expandSearch();
		}
	}

	public void setIconifiedByDefault(boolean iconified)
	{
		// Returns early when the value is unchanged; otherwise the state and the hint are both
		// rebuilt, because the hint icon depends on this flag.
		if (iconifiedByDefault == iconified) {
			return;
		}

		iconifiedByDefault = iconified;
		setIconifiedState(iconified);
		updateHint();
    }

    public void setImeAction(int imeAction)
	{
		queryTextView.setImeAction(imeAction);
	}

    void setImeVisibility(boolean visible)
	{
		if (visible)
		{
			post(showImeRunnable);
		}
		else
		{
			removeCallbacks(showImeRunnable);
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
		}
	}

	public void setLanguage(String newLanguage)
	{
		// When Preferences reports restriction, the language is dropped, which also turns speech
		// off through isSpeechRecognizerAvailable.
		language = Preferences.isRestricted(getContext()) ? null : newLanguage;
		speechAvailable = isSpeechRecognizerAvailable();

		if (speechAvailable)
		{
			queryTextView.setPrivateImeOptions("nm");
		}
		
		// Re-applies the current state so the voice button and submit area pick up the new
		// speechAvailable value.
		setIconifiedState(isIconified());
	}

    public void setOnActionListener(TextView.OnEditorActionListener onActionListener)
	{
		queryTextView.setOnEditorActionListener(onActionListener);
	}

	public void setOnCameraClickListener(OnClickListener onClickListener)
	{
		cameraClickListener = onClickListener;
	}

	public void setOnCloseListener(CloseListener onCloseListener)
	{
		closeListener = onCloseListener;
	}

    public void setOnQueryTextFocusChangeListener(OnFocusChangeListener onFocusChangeListener)
	{
		queryFocusChangeListener = onFocusChangeListener;
	}

    public void setOnQueryTextListener(QueryTextListener onQueryTextListener)
	{
		queryTextListener = onQueryTextListener;
	}

    public void setQueryHint(CharSequence hint)
	{
		queryHint = hint;
		updateHint();
	}

    public void setSelection(int position)
	{
		queryTextView.setSelection(position);

	}


    /**
     * Its constructors never set searchView, so setSearchView must be called before focus or
     * window-focus events arrive; SearchView's constructor does this right after inflating.
     */
    public static class SearchAutoComplete extends j
	{
		private SearchView searchView;
		private int imeActionOverride = EditorInfo.IME_ACTION_NONE;
		ArrayList<PasteListener> pasteListeners = new ArrayList<>();

		public SearchAutoComplete(Context context)
		{
			this(context, null);
		}

		public SearchAutoComplete(Context context, AttributeSet attrs)
		{
			super(context, attrs);
		}

		@Override
		public InputConnection onCreateInputConnection(EditorInfo outAttrs)
		{
			InputConnection inputConnection = super.onCreateInputConnection(outAttrs);

			// With the well-known values, SEARCH (3) & DONE (6) = 2, so a search action is
			// replaced by imeActionOverride, while NONE (1) & 6 = 0 is left as is. Clearing
			// NO_ENTER_ACTION lets the Enter key report the action as well.
			int mask = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;
			if ((mask & EditorInfo.IME_ACTION_DONE) != 0)
			{

				outAttrs.imeOptions ^= mask;
				outAttrs.imeOptions |= imeActionOverride;
			}
			if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0)
			{
				outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
			}

			return inputConnection;
		}

		@Override
		protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
		{
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
			searchView.refreshIconifiedState();
		}

		@Override
		public boolean onTextContextMenuItem(int id)
		{
			// The superclass handles the menu item first, so paste listeners run after the pasted
			// text is already in the field.
			boolean result = super.onTextContextMenuItem(id);
			switch (id)
			{
				case android.R.id.paste:
					notifyPasteListeners();
					break;

				case android.R.id.cut:
					onCutRequested();
					break;

				case android.R.id.copy:
					onCopyRequested();
					break;
			}

			return result;
		}

		@Override
		public void onEditorAction(final int imeAction)
		{
			// The GO action runs only if Preferences.runIfAllowed invokes the callback for the
			// current text; any other action goes straight to the superclass.
			if (imeAction == EditorInfo.IME_ACTION_GO)
			{
				if (getText() != null)
				{
					Preferences.runIfAllowed(getContext(), getText().toString(), new Runnable()
					{
						@Override
						public void run()
						{
							// Calls the superclass handler directly, so the action is not sent
							// back through this override and its gate.
							performEditorAction(imeAction);
						}
					});
				}
			}
			else
			{
				super.onEditorAction(imeAction);
			}
		}

		@Override
		public void onWindowFocusChanged(boolean hasWindowFocus) {
			super.onWindowFocusChanged(hasWindowFocus);

            // Shows the keyboard again when the window regains focus while the search view holds
            // focus and this field is visible.
            boolean shouldShowIme = hasWindowFocus &&
                searchView.hasFocus() &&
                getVisibility() == VISIBLE;

			if (shouldShowIme)
			{
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(this, 0);
			}
		}

		public void onCopyRequested()
		{
		}

		public void onCutRequested()
		{
		}

		public void notifyPasteListeners()
		{
			for (PasteListener pasteListener : pasteListeners) {
                pasteListener.onPaste();
            }
		}

		public void performEditorAction(int imeAction)
		{
			super.onEditorAction(imeAction);
		}

		/**
		 * Listeners are appended without duplicate checks, so a listener added twice is notified
		 * twice per paste.
		 */
		public void addPasteListener(PasteListener pasteListener)
		{
			try {
                pasteListeners.add(pasteListener);
            }
			catch (NullPointerException e) {
                e.printStackTrace();
            }
		}

		public void setImeAction(int action)
		{
			imeActionOverride = action;
		}

		void setSearchView(SearchView searchView)
		{
			this.searchView = searchView;
		}
	}

	public interface CloseListener
	{
        boolean onClose();
    }

    public interface PasteListener
	{
        void onPaste();
    }

    public interface QueryTextListener
	{
        /**
         * Called by setQuery only when its submit argument is true, including after every paste.
         */
        boolean onQueryTextSubmit(String query);

        /**
         * Called only when the new text differs from the last one seen.
         */
        boolean onQueryTextChange(String newText);
    }
}
