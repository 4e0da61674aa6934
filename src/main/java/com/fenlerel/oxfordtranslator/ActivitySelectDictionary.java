/*
 * Shows a searchable list of dictionaries, marks the active one (or the "Auto" entry when
 * auto-select is on), and lets the user select or download one. Typing reaches the adapter's
 * filter through onTextChanged, which rebuilds the visible list and recomputes the selected index.
 * Row taps go to the adapter's onClick, which stores the choice, sets the activity result and
 * finishes. The toolbar switches between title mode and search mode, and back leaves search mode
 * before closing the screen.
 */
package com.fenlerel.oxfordtranslator;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.theme.ThemeUtils;
import com.fenlerel.analytics.AnalyticsEvent;
import com.fenlerel.monetization.AnalyticsLogger;
import com.fenlerel.msdict.engine.download.ErrorMessages;
import com.fenlerel.msdict.engine.download.listener.DictionaryCallback;
import com.fenlerel.msdict.viewer.Dictionary;
import com.fenlerel.msdict.viewer.Dictionary.DictionaryUtils;
import com.fenlerel.msdict.viewer.manager.DictionaryManager;
import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;
import com.fenlerel.oxfordtranslator.prefs.Preferences;

import java.util.ArrayList;
import java.util.List;

public class ActivitySelectDictionary extends BaseActivity
	implements TextWatcher, View.OnClickListener,
 DictionaryCallback
{
	private static class DictionaryViewHolder extends RecyclerView.ViewHolder
	{
		private RelativeLayout container =
		 itemView.findViewById(R.id.relativeItemContainer);
		private ImageView selectedIcon =
		 itemView.findViewById(R.id.imageSelected);
		private TextView titleText =
		 itemView.findViewById(R.id.textTitle);
		private TextView subtitleText =
			itemView.findViewById(R.id.textSubtitle);
		private ImageView downloadedIcon =
		 itemView.findViewById(R.id.imageDownloaded);
		private ImageView downloadIcon =
		 itemView.findViewById(R.id.imageDownload);

		private DictionaryViewHolder(ViewGroup parent)
		{
			super(LayoutInflater
			 .from(parent.getContext())
			 .inflate(R.layout.item_select_dictionary, parent, false));
		}
	}

	private class DictionaryAdapter
	 extends RecyclerView.Adapter
	 implements View.OnClickListener
	{
		/**
		 * Unfiltered list from the manager; every filter pass rebuilds the visible list from it.
		 */
		private List<Dictionary> allDictionaries;
		/**
		 * A separate list so filtering can clear and refill it without touching allDictionaries.
		 */
		private List<Dictionary> visibleDictionaries;
		/**
		 * Index into visibleDictionaries, not allDictionaries; -1 when the active dictionary is
		 * absent or filtered out.
		 */
		private int selectedIndex;
		private String filterText;

		private DictionaryAdapter()
		{
			DictionaryManager manager =
 DictionaryManager.getInstance(ActivitySelectDictionary.this);
			allDictionaries = manager.getDictionaries();
			visibleDictionaries = new ArrayList<>();
			visibleDictionaries.addAll(allDictionaries);
			filterText = null;
			updateSelection();
		}

		/**
		 * Maps the active dictionary, or the "Auto" entry under auto-select, to its position in
		 * the visible list, so it must run after each change to visibleDictionaries.
		 */
		private void updateSelection()
		{
			DictionaryManager manager =
			 DictionaryManager.getInstance(ActivitySelectDictionary.this);

			Dictionary activeDictionary;
			if ( Preferences.isAutoSelect(ActivitySelectDictionary.this) )
				activeDictionary = manager.getDictionary("Auto");
			else
				activeDictionary = manager.getActiveDictionary();
			selectedIndex = -1;
			if ( allDictionaries != null && activeDictionary != null )
				selectedIndex = visibleDictionaries.indexOf(activeDictionary);
		}

		/**
		 * Redraws only the first visible row with that id; nothing happens if the dictionary is
		 * filtered out.
		 */
		private void refreshItem(String itemId)
		{
			for ( int i = 0; i < visibleDictionaries.size(); i++ )
			{
				if ( visibleDictionaries.get(i).getId().equals(itemId) )
				{
					notifyItemChanged(i);
					break;
				}
			}
		}

		private void filter(String text)
		{
			// Unchanged text skips the rebuild, but selection and redraw below still run.
			if ( !TextUtils.equals(text, filterText) )
			{
				filterText = text;
				visibleDictionaries.clear();
				if ( TextUtils.isEmpty(filterText) )
				{
					visibleDictionaries.addAll(allDictionaries);
				}
				else
				{
					// Every space-separated part must appear in the lowercased title or subtitle;
					// for "oxford fr", a row titled "Oxford English" with subtitle "French"
					// matches. Inner double spaces give empty parts, which match any row.
					String[] parts = filterText.trim().toLowerCase().split(" ");
					for ( Dictionary dictionary : allDictionaries )
					{
						String id = dictionary.getId();
						String title =
						 DictionaryUtils.getDisplayName(ActivitySelectDictionary.this, id).toLowerCase();
						String subtitle = DictionaryUtils.getSubtitle(id).toLowerCase();
						boolean foundPartInValues = true;
						for ( String part : parts )
						{
							if ( !(title.toLowerCase().contains(part)
								|| subtitle.toLowerCase().contains(part)) )
							{
								foundPartInValues = false;
								break;
							}
						}
						if ( foundPartInValues )
							visibleDictionaries.add(dictionary);
					}
				}
			}
			updateSelection();
			notifyDataSetChanged();
		}

		@Override
		public int getItemCount()
		{
			return visibleDictionaries != null ? visibleDictionaries.size() : 0;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			DictionaryViewHolder h = (DictionaryViewHolder)holder;

			Dictionary dictionary = visibleDictionaries.get(position);
			String id = dictionary.getId();

			String subtitle = DictionaryUtils.getSubtitle(id);
			String title = DictionaryUtils.getDisplayName(ActivitySelectDictionary.this, id);
			h.titleText.setText(title);
			h.subtitleText.setText(subtitle);

			// The other branch resets colour and icon because view holders are reused across rows.
			if ( position == selectedIndex )
			{
				h.selectedIcon.setVisibility(View.VISIBLE);
				h.titleText.setTextColor(ThemeUtils.getAccentColor(ActivitySelectDictionary.this));
				h.subtitleText.setTextColor(ThemeUtils.getAccentColor(ActivitySelectDictionary.this));
			}
			else
			{
				h.selectedIcon.setVisibility(View.INVISIBLE);
				h.titleText.setTextColor(getResources().getColor(R.color.color_grey_20));
				h.subtitleText.setTextColor(getResources().getColor(R.color.color_grey_21));
			}

			if ( dictionary.isDownloaded(ActivitySelectDictionary.this) )
			{
				h.downloadIcon.setVisibility(View.INVISIBLE);
				h.downloadedIcon.setVisibility(View.VISIBLE);
			}
			else
			{
				h.downloadIcon.setVisibility(View.VISIBLE);
				// The position is stored as the tag so onClick can find the dictionary; one
				// listener serves both the download icon and the row container.
				h.downloadIcon.setTag(position);
				h.downloadIcon.setOnClickListener(this);
				h.downloadedIcon.setVisibility(View.INVISIBLE);
			}

			// The Auto entry shows neither download icon, overriding the branch above.
			if ( id.equals("Auto") )
			{
				h.downloadIcon.setVisibility(View.INVISIBLE);
				h.downloadedIcon.setVisibility(View.INVISIBLE);
			}

			h.container.setTag(position);
			h.container.setOnClickListener(this);
		}

		@Override
		public void onClick(View view)
		{
			hideKeyboard();

			int index = (int)view.getTag();
			Dictionary dictionary = visibleDictionaries.get(index);

			if ( view.getId() == R.id.relativeItemContainer )
			{
				// Tapping the row that is already selected does nothing.
				if ( index != selectedIndex )
				{
					// Choosing Auto only turns on auto-select and leaves the manager's selected
					// dictionary unchanged; any other choice selects it and turns auto-select off.
					boolean autoSelect = ( "Auto".equals(dictionary.getId()) );
					if ( !autoSelect )
						DictionaryManager.getInstance(ActivitySelectDictionary.this).selectDictionary(ActivitySelectDictionary.this, dictionary);
					Preferences.setAutoSelect(ActivitySelectDictionary.this, autoSelect);
					selectedIndex = index;
					notifyDataSetChanged();
					// A result is set only for a non-Auto choice; choosing Auto finishes with the
					// RESULT_CANCELED set in onCreate. Otherwise the result is -2 when the
					// purchase check is true and RESULT_OK when it is false.
					if ( !Preferences.isAutoSelect(ActivitySelectDictionary.this) )
					{
						setResult(App.isDictionaryPurchased(ActivitySelectDictionary.this, dictionary.getId()) ?
 -2 : Activity.RESULT_OK);
					}
					finish();
					AnalyticsLogger.logDictionarySelected(ActivitySelectDictionary.this, dictionary.getId());
				}
			}
			else
			if ( view.getId() == R.id.imageDownload )
			{
				// A download starts only when the purchase check passes; otherwise just an
				// analytics event is sent.
				boolean found = App.isDictionaryPurchased(ActivitySelectDictionary.this, dictionary.getId());
				if ( found )
				{
					startDownload(dictionary);
				}
				else
				{
					AnalyticsEvent event =
					 AnalyticsEvent.create(dictionary.getId(), "List_Download");
					sendEvent(event);
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			return new DictionaryViewHolder(parent);
		}
	}

	private ImageView backImage;
	private TextView titleView;
	private RecyclerView dictionaryList;
	private EditText searchEdit;
	private ImageButton searchButton;
	private ImageButton searchCloseButton;
	private DictionaryAdapter adapter;

	private void showTitleMode()
	{
		titleView.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.VISIBLE);
		searchCloseButton.setVisibility(View.INVISIBLE);
		searchEdit.setVisibility(View.INVISIBLE);
		hideKeyboard();
	}

	/**
	 * The window token comes from the focused view, so nothing is hidden when no view has focus.
	 */
	private void hideKeyboard()
	{
		InputMethodManager manager =
		 (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		if ( getCurrentFocus() != null && manager != null )
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

	private void showSearchMode()
	{
		titleView.setVisibility(View.INVISIBLE);
		searchButton.setVisibility(View.INVISIBLE);
		searchCloseButton.setVisibility(View.VISIBLE);
		searchEdit.setVisibility(View.VISIBLE);
		searchEdit.requestFocus();
		showKeyboard();
	}

	private void showKeyboard()
	{
		InputMethodManager manager =
		 (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		manager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
		 InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * Posts the dialog to the UI thread so it can be called from any thread; an id of 0 shows
	 * nothing.
	 */
	@Override
	public void showError(final int errorResourceId)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if ( errorResourceId != 0 )
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(ActivitySelectDictionary.this);
					builder.setTitle(getResources().getString(R.string.error_title));
					String errorMessage = ErrorMessages.getMessage(ActivitySelectDictionary.this, errorResourceId);
					builder.setMessage(errorMessage);
					builder.create().show();
				}
			}
		});

	}

	@Override
	public void afterTextChanged(Editable s)
	{
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public Activity getActivity()
	{
		return this;
	}

	/**
	 * After the base handling, rebinds the row for that dictionary id so its icons are redrawn.
	 */
	@Override
	protected void filterDictionaries(String dictionaryId)
	{
		super.filterDictionaries(dictionaryId);
		adapter.refreshItem(dictionaryId);
	}

	@Override
	public void onBackPressed()
	{
		// Back first leaves search mode; only from title mode does it close the screen.
		if ( searchEdit.getVisibility() == View.VISIBLE )
			showTitleMode();
		else
			super.onBackPressed();
	}

	@Override
	public void onClick(View view)
	{
		if ( view == backImage )
			finish();
		else
		if ( view == searchButton )
			showSearchMode();
		else
		if ( view == searchCloseButton )
		{
			// The first press clears the text, which also resets the filter through onTextChanged;
			// a press on an empty field returns to title mode.
			if ( TextUtils.isEmpty(searchEdit.getText()) )
				showTitleMode();
			searchEdit.setText("");
		}
	}

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);

		// Default result, so leaving without choosing reports cancellation.
		setResult(Activity.RESULT_CANCELED);

		setContentView(R.layout.activity_select_dictionary);

		setupToolbar();

		backImage =
		 findViewById(R.id.imageBack);
		titleView =
		 findViewById(R.id.textTitle);
		searchEdit =
		 findViewById(R.id.editSearch);
		searchButton =
		 findViewById(R.id.imageSearch);
		searchCloseButton =
		 findViewById(R.id.imageSearchClose);
		dictionaryList =
		 findViewById(R.id.recyclerSelectDictionary);

		backImage.setOnClickListener(this);
		searchEdit.addTextChangedListener(this);
		searchButton.setOnClickListener(this);
		searchCloseButton.setOnClickListener(this);
		dictionaryList.setLayoutManager(new LinearLayoutManager(this));
		adapter = new DictionaryAdapter();
		dictionaryList.setAdapter(adapter);
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int count, int after)
	{
		// Each keystroke refilters from the full list.
		adapter.filter(text.toString());
	}
}
