/*
 * Shows one translation as a two-row list, with the source text first and the translated text
 * second. loadTranslation builds a ReportRow from the selected language pair and the query. It
 * shows a cached row at once; otherwise it starts a TranslationTask and passes this fragment as
 * that task's listener. displayTranslation stores the row and adds a history entry when the
 * network is up, then showTranslation swaps in a new adapter. The row and query are kept in the
 * saved-instance Bundle and translated again when the view state is restored. The hosting activity
 * must implement SearchHost, and many methods use the searchHost field without a null check.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.oxfordtranslator.views.SelectableEditText;

import app.fragment.BaseFragment;
import app.home.ArticleFragment;
import app.home.HistoryStore;
import app.jalvirex.BaseAppActivity;
import app.jalvirex.SearchHost;
import app.dictionary3.ReportRow;
import app.dictionary3.TranslationTask;
import app.device.ConnectivityUtil;
import app.device.SoftKeyboardListener;
import app.dictionary.DictionaryDescriptor;
import app.dictionary.LanguageEntry;
import app.tree.BookmarkManager;
import app.res.main.IdsMain;
import app.res.main.LayoutIds;
import app.res.main.ResourceIdBlock;
import app.res.main.ResourceIdSubset;
import app.res.main.ResourceIdTable;
import dictionary2.DictionaryManager;
import dict.msdict.DictLocationParser;
import speech.AudioPlayer;
import speech.SpeechCallback;
import audio.AudioFactory;
import analytics3.Analytics;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Implements OnInitListener so the rows can be bound again once text-to-speech is ready, because
 * audio buttons are shown only for languages the player can speak.
 */
public class TranslationFragment2 extends BaseFragment implements TextToSpeech.OnInitListener, TranslationTask.TaskListener {
	/**
	 * Set only when the activity implements the listener interface, and cleared in onDestroy, so
	 * every use checks for null.
	 */
	protected ArticleFragment.OnArticleLoadedListener articleLoadedListener;
	private ProgressBar progressBar;
	private TranslationTask translateTask;
	/**
	 * Current row. It is written to the saved state under ARG_TRANSLATION, and when it is non-null
	 * onResume reopens it instead of showing the search bar.
	 */
	private ReportRow translation;
	/**
	 * Last query, trimmed by loadTranslation. It is saved under "TEXT" and translated again in
	 * onViewStateRestored, and it is the fallback when loadTranslation gets an empty word.
	 */
	private String searchText;
	private RecyclerView recyclerView;
	private TranslationAdapter adapter;
	private AudioPlayer audioPlayer;
	/**
	 * Timestamp of the last row reported to the article listener. It starts at -1 on a fresh
	 * creation, so the first row with any other timestamp is reported.
	 */
	private long lastTranslationMs;
	private SearchHost searchHost;

	@Override
	public void setCheckable(boolean checkable) {

	}

	/**
	 * Skips the notice when the row's timestamp matches the last one reported. With -1 stored and
	 * a row stamped 1000, the listener is called and 1000 is stored; showing that row again calls
	 * nothing.
	 */
	private void notifyIfChanged(ReportRow translation) {
		if (articleLoadedListener != null && lastTranslationMs != translation.getTimestamp()) {
			lastTranslationMs = translation.getTimestamp();
			articleLoadedListener.onArticleLoaded(null, null, null);
		}
	}

	public TranslationFragment2() {
	}

	public static TranslationFragment2 newInstance() {
		return newInstanceWith(null);
	}

	/**
	 * Always sets an arguments Bundle, even an empty one, so onCreate can call
	 * getArguments().containsKey without a null check.
	 */
	public static TranslationFragment2 newInstanceWith(ReportRow translation) {
		TranslationFragment2 translationFragment = new TranslationFragment2();
		Bundle arguments = new Bundle();

		if (translation != null) {
			arguments.putParcelable("ARG_TRANSLATION", translation);
		}

		translationFragment.setArguments(arguments);

		return translationFragment;
	}

	/**
	 * Builds a new adapter for each row instead of updating the old one. It needs recyclerView
	 * from onCreateView and a non-null searchHost.
	 */
	private void showTranslation(ReportRow translation) {
		this.adapter = new TranslationAdapter(translation);
		recyclerView.setAdapter(adapter);

		searchHost.hideKeyboard();
		notifyIfChanged(translation);
	}

	/**
	 * A null or empty word plays nothing. If decoding fails, the stack trace is printed and the
	 * undecoded word is still played.
	 */
	private void playAudio(String word, String langCode, ImageView audioIcon, ProgressBar progressBar) {
		if(!TextUtils.isEmpty(word)) {
			try {
				word = DictLocationParser.decodeUtf8(word);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			audioPlayer.play(word, langCode, AudioFactory.create(getActivity(), audioIcon, progressBar, BaseAppActivity.isFeatureEnabled()));
		}
	}

	/**
	 * Both branches hide the search view and show the row. Only when the network is available is
	 * the row saved and a history entry appended, which loads the whole history, adds the entry
	 * and writes it back.
	 */
	private void displayTranslation(ReportRow translation) {
		if (ConnectivityUtil.isNetworkAvailable(getActivity())) {

			((SearchHost) getActivity()).getSearchView().setVisibility(View.GONE);
			translation.saveRow(getActivity());
			HistoryStore historyStore = HistoryStore.loadHistory(getActivity());
			historyStore.addTranslation(translation.getDictionaryCode(), translation.getSourceText(),
					translation.getTranslationText(),
					translation.getSourceCode(), translation.getTargetCode());
			historyStore.save(getActivity());
			showTranslation(translation);
		} else {
			((SearchHost) getActivity()).getSearchView().setVisibility(View.GONE);
			showTranslation(translation);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Fails as soon as the fragment is attached if the activity is not a SearchHost, because
		// later code casts to it and calls it freely.
		if (!(getActivity() instanceof SearchHost)) {
			throw new ClassCastException("Activity must implement AppBarContainer");
		}

		this.searchHost = (SearchHost) getActivity();

		if(getActivity() instanceof ArticleFragment.OnArticleLoadedListener) {
			this.articleLoadedListener = (ArticleFragment.OnArticleLoadedListener) getActivity();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate, so it already exists when onCreateView hands it this fragment. A
		// speech error while offline stops all playback.
		audioPlayer = new AudioPlayer(getActivity(), new SpeechCallback() {
			@Override
			public void onSpeechError(String ttsType) {
				if(!ConnectivityUtil.isOnline(getActivity())) {
					AudioPlayer.stopAll(getActivity());
				}
			}
		});

		// On a fresh creation the row comes from the arguments, and its source text becomes
		// searchText so a later loadTranslation with an empty word reuses it.
		if(savedInstanceState == null) {
			if(getArguments().containsKey("ARG_TRANSLATION")) {
				translation = getArguments().getParcelable("ARG_TRANSLATION");
				searchText = translation.getSourceText();
			}

			lastTranslationMs = -1;
		} else {
			// When restoring, the row is read back. If the timestamp key is absent,
			// lastTranslationMs keeps the Java default of 0 rather than -1.
			if(savedInstanceState.containsKey("ARG_TRANSLATION")) {
				translation = savedInstanceState.getParcelable("ARG_TRANSLATION");
			}

			if(savedInstanceState.containsKey("LAST_TRANSLATION_MS")) {
				lastTranslationMs = savedInstanceState.getLong("LAST_TRANSLATION_MS");
			} else {
				return;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(LayoutIds.translationFragment, container, false);

		// The list is a vertical LinearLayoutManager, and the progress bar is shown and hidden by
		// the task callbacks.
		recyclerView = (RecyclerView) v.findViewById(ResourceIdTable.recyclerViewId);
		progressBar = (ProgressBar) v.findViewById(ResourceIdTable.progressBarId);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		audioPlayer.setCallback(this);

		return v;
	}

	@Override
	public void onDestroy() {
		// Releases the player's resources and drops the activity reference held as the listener.
		audioPlayer.release();
		articleLoadedListener = null;
		super.onDestroy();
	}

	@Override
	public void onLoadStarted() {
		if (getActivity() != null) {
			SoftKeyboardListener.hideKeyboardFromActivity(getActivity());
			if (progressBar != null) {
				this.progressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onDetach() {
		// Clears searchHost, which is why onStop checks isAdded before using it. The activity's
		// soft input mode is reset to adjust-resize only if it differs.
		super.onDetach();
		searchHost = null;

		// reset soft input mode
		if(getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) {
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// With a row, it is shown again unless the host reports that the back stack is being
		// popped. Without one, getItemCount always returns 2, so showSearch is true only when no
		// adapter exists yet.
		if (translation != null) {
			if (searchHost != null) {
				// reopen the translation unless the back stack is being popped
				if (!searchHost.isPoppingBack()) {
					openTranslation(translation);
				}
			}

			if (searchHost != null) {
				searchHost.hideKeyboard();
			}
		} else if (searchHost != null) {
			boolean showSearch = adapter == null || adapter.getItemCount() == 0;

			if (!showSearch) {
				searchHost.hideKeyboard();
			} else {
				searchHost.showSearchBar();
			}

			searchHost.getSearchView().setVisibility(showSearch ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The row is written only when present, but "TEXT" is always written, possibly as null,
		// and onViewStateRestored reads it unconditionally.
		if (translation != null) {
			outState.putParcelable("ARG_TRANSLATION", translation);
		}

		outState.putString("TEXT", searchText);

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStop() {
		// Stops any playback, cancels a task still running so its result is not delivered to a
		// stopped fragment, and releases the adapter.
		super.onStop();
		audioPlayer.stop();

		if (isAdded()) {
			searchHost.hideKeyboard(); // hides keyboard
		}

		if (translateTask != null) {
			translateTask.cancel(true);
		}

		if (adapter != null) {
			adapter.release();
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

		// restore the last search text and translate it again
		if (savedInstanceState != null) {
			searchText = savedInstanceState.getString("TEXT");
			loadTranslation(searchText);
		}
	}

	@Override
	public void onInit(int status) {
		// Rebinding both rows re-runs canSpeak, so the audio buttons appear once the engine has
		// started successfully.
		if (status == TextToSpeech.SUCCESS) {
			if(adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	public ReportRow getTranslation() {
		return translation;
	}

	/**
	 * Ignored once the fragment has no activity. Otherwise it shows the row, hides the spinner
	 * shown by onLoadStarted and hides the keyboard.
	 */
	@Override
	public void onTranslationLoaded(ReportRow translation) {
		if(getActivity() != null) {
			displayTranslation(translation);
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			SoftKeyboardListener.hideKeyboardFromActivity(getActivity());
		}
	}

	/**
	 * Finds source and target codes from the selected pair. With two or more dictionaries and a
	 * pair name of "EN", source is "EN" and target is the second dictionary's getLanguagePair().
	 * With any other name, source comes from the second dictionary and target stays "en". With
	 * exactly one dictionary, both come from it, and an empty list throws.
	 */
	public void loadTranslation(String foundWord) {
		DictionaryManager dm = DictionaryManager.getInstance(getActivity());
		LanguageEntry languageEntry = dm.getSelectedPair();
		String dictionaryKey = dm.getSelectedPairName();
		String sourceCode;
		String targetCode = "en";
		List<DictionaryDescriptor> dictionaries = languageEntry.getDictionaries();

		if(dictionaries.size() > 1) {
			if(dictionaryKey.toLowerCase().equals("en")) {
				sourceCode = dictionaryKey;
				targetCode = dictionaries.get(1).getLanguagePair();
			}
			else {
				sourceCode = dictionaries.get(1).getLanguagePair();
			}
		}
		else {
			sourceCode = dictionaries.get(0).getSourceLanguage();
			targetCode = dictionaries.get(0).getTargetLanguage();
		}

		// A non-empty argument is trimmed and stored as the new searchText. An empty one falls
		// back to the stored text, and if both are empty the word passes through unchanged.
		if (!TextUtils.isEmpty(foundWord)) {
			foundWord = this.searchText = foundWord.trim();
		} else if (!TextUtils.isEmpty(this.searchText)) {
			foundWord = this.searchText;
		}

		this.translation = new ReportRow(languageEntry.getCode(), sourceCode, foundWord, targetCode);

		// A cache hit is shown at once. On a miss, any earlier task is cancelled first, so only
		// the newest query's result can arrive.
		if (translation.loadFromCache(getActivity())) {
			displayTranslation(translation);
		} else {
			if (translateTask != null) {
				translateTask.cancel(true);
			}

			this.translateTask = new TranslationTask(translation, this, getActivity());
			translateTask.execute();
		}
	}

	public void openTranslation(ReportRow translation) {
		// Offline it does nothing, not even storing the row. Online it shows the row, then
		// switches the selected pair, with index 0, when the row belongs to a different
		// dictionary, and resets the host's search engine.
		if (ConnectivityUtil.isNetworkAvailable(getActivity())) {
			this.translation = translation;

			if (searchHost != null) {
				searchHost.getSearchView().setVisibility(View.GONE);
			}

			showTranslation(translation);
			DictionaryManager dm = DictionaryManager.getInstance(getActivity());

			if (!dm.getSelectedPair().getCode().equals(translation.getDictionaryCode())) {
				LanguageEntry languageEntry = LanguageEntry.findByCode(translation.getDictionaryCode());
				dm.selectPair(getContext(), languageEntry, 0);

				if (searchHost != null) {
					searchHost.getSearchEngine().reset();
				}
			}
		}
	}

	/**
	 * Always holds two rows: position 0 is the source and every other position is the translation.
	 * The layout ids are used directly as view types, so one value picks both the layout and the
	 * binder.
	 */
	private class TranslationAdapter extends RecyclerView.Adapter implements TextWatcher {
		protected ReportRow translation;
		protected LanguageEntry entry;
		protected List<DictionaryDescriptor> meanings;
		protected String query;

		protected TranslationAdapter(ReportRow translation) {
			this.translation = translation;
			// The labels come from the dictionaries of the row's own language entry, not from the
			// currently selected pair.
			this.entry = LanguageEntry.findByCode(translation.getDictionaryCode());
			this.meanings = this.entry.getDictionaries();
			this.query = "";
		}

		private boolean canSpeak(String lang) {
			return audioPlayer.canPlay(lang);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			throw new UnsupportedOperationException("This class is part of the old translatator design. If we need it, the code needs to be adapted to that.");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == LayoutIds.sourceItem) {
				return new SourceViewHolder(parent);
			} else if (viewType == LayoutIds.translationItem) {
				return new TranslationViewHolder(parent);
			} else {
				throw new UnsupportedOperationException("Translation recycler.onCreateViewHolder: Unknown view type: " + viewType);
			}
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			int itemViewType = getItemViewType(position);

			if (itemViewType == LayoutIds.sourceItem) {
				bindSourceHolder(holder, position);
			} else if (itemViewType == LayoutIds.translationItem) {
				bindTranslationHolder(holder, position);
			} else {
				throw new UnsupportedOperationException("Translation recycler.onBindViewHolder: Unknown view type: " + itemViewType);
			}
		}

		/**
		 * Favorite, share and copy each act on the row and log an analytics event. The favorite
		 * icon and title are chosen from the bookmark state when the menu opens, and
		 * MenuPopupHelper is used because it can force item icons to show.
		 */
		private void showMenu(View v) {
			PopupMenu popup = new PopupMenu(getActivity(), v);
			popup.inflate(ResourceIdSubset.translationMenuRes);
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					if (item.getItemId() == ResourceIdTable.favoriteItemId) {
						translation.toggleFavorite(getActivity());
						Analytics.logEvent(getActivity(), "Article_Menu_Fav");
					} else if (item.getItemId() == ResourceIdTable.shareItemId) {
						translation.share(getActivity());
						Analytics.logEvent(getActivity(), "Article_Menu_Share");
					} else if (item.getItemId() == ResourceIdTable.copyItemId) {
						translation.copyText(getActivity());
						Analytics.logEvent(getActivity(), "Article_Menu_Copy");
					}
					return true;
				}
			});

			popup.getMenu().findItem(ResourceIdTable.copyItemId).setVisible(true);
			popup.getMenu().findItem(ResourceIdTable.shareItemId).setTitle(ResourceIdBlock.shareTitle);

			if (isFavorite()) {
				popup.getMenu().findItem(ResourceIdTable.favoriteItemId).setIcon(IdsMain.favoriteOnIcon);
				popup.getMenu().findItem(ResourceIdTable.favoriteItemId).setTitle(ResourceIdBlock.removeFavoriteTitle);
			} else {
				popup.getMenu().findItem(ResourceIdTable.favoriteItemId).setIcon(IdsMain.favoriteOffIcon);
				popup.getMenu().findItem(ResourceIdTable.favoriteItemId).setTitle(ResourceIdBlock.addFavoriteTitle);
			}

			// show the popup with its item icons
			MenuPopupHelper helper = new MenuPopupHelper(getActivity(), (MenuBuilder) popup.getMenu(), v);
			helper.setForceShowIcon(true);
			helper.show();
		}

		/**
		 * A row counts as a favorite when a bookmark matches its entry code, source text and
		 * source code.
		 */
		public boolean isFavorite() {
			return BookmarkManager.get(getActivity()).findBookmark(entry.getCode(), translation.getSourceText(), translation.getSourceCode()) != null;
		}

		protected void bindSourceHolder(RecyclerView.ViewHolder holder, int position) {
			final SourceViewHolder source = (SourceViewHolder) holder;
			source.audioButton.setVisibility(canSpeak(translation.getSourceCode()) ? View.VISIBLE : View.GONE);
			source.audioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (BaseAppActivity.isFeatureEnabled()) {
						playAudio(translation.getSourceText(), translation.getSourceCode(), source.audioButton, source.progressBar);
					} else {
						searchHost.showFeatureGate("Article_Audio");
					}
					Analytics.logEvent(getActivity(), "Translator_Audio_Source");
				}
			});

			// With two dictionaries, the source label comes from the first one when its language
			// pair equals the row's source code, and otherwise from the second. With one
			// dictionary, its source code is shown.
			if (meanings.size() > 1) {
				int index = 0;
				// if we are translating lang1 > lang2, show first, otherwise show second
				if (!meanings.get(index).getLanguagePair().equals(translation.getSourceCode())) {
					index = 1;
				}

				source.sourceText.setText(meanings.get(index).getPairKey());
			} else {
				source.sourceText.setText(meanings.get(0).getSourceCode());
			}

			source.clearButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					searchHost.initOnLaunch();
					Analytics.logEvent(getActivity(), "Translator_Clear_Search");
				}
			});
			// Removing the watcher before setText keeps this programmatic update from reaching
			// onTextChanged, which throws. The watcher is added back afterwards.
			source.sourceEdit.removeTextChangedListener(this);
			source.sourceEdit.setText(translation.getSourceText());
			source.sourceEdit.addTextChangedListener(this);
		}

		protected void bindTranslationHolder(RecyclerView.ViewHolder holder, int position) {
			final TranslationViewHolder target = (TranslationViewHolder) holder;
			target.audioButton.setVisibility(canSpeak(translation.getTargetCode()) ? View.VISIBLE : View.GONE);
			target.audioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (BaseAppActivity.isFeatureEnabled()) {
						playAudio(translation.getTranslationText(), translation.getTargetCode(), target.audioButton, target.progressBar);
					} else {
						searchHost.showFeatureGate("Article_Audio");
					}
					Analytics.logEvent(getActivity(), "Translator_Audio_Translation");
				}
			});

			// Same rule as the source row, but matched against the target code. With one
			// dictionary, its target code is shown.
			if (meanings.size() > 1) {
				int index = 0;
				// if we are translating lang1 > lang2, show second, otherwise show first
				if (!meanings.get(index).getLanguagePair().equals(translation.getTargetCode())) {
					index = 1;
				}

				target.translationText.setText(meanings.get(index).getPairKey());
			} else {
				target.translationText.setText(meanings.get(0).getTargetCode());
			}

			target.menuButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMenu(v);
				}
			});
			// This field has no text watcher, so it is set directly.
			target.translationEdit.setText(translation.getTranslationText());
		}

		protected void release() {

		}

		@Override
		public int getItemCount() {
			// Fixed at two rows whatever the row holds, which is why onResume can only find an
			// empty list when there is no adapter.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return LayoutIds.sourceItem;
			}

			return LayoutIds.translationItem;
		}
	}

	/**
	 * The translation row's text field gets a selection callback that trims the text-selection
	 * menu.
	 */
	private static class TranslationViewHolder extends RecyclerView.ViewHolder {
		private ImageView audioButton, menuButton;
		private TextView translationText;
		private ProgressBar progressBar;
		private SelectableEditText translationEdit;

		public TranslationViewHolder(ViewGroup parent) {
			super(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.translationItem, parent, false));

			audioButton = (ImageView) itemView.findViewById(ResourceIdTable.translationAudioId);
			translationText = (TextView) itemView.findViewById(ResourceIdTable.translationTextId);
			progressBar = (ProgressBar) itemView.findViewById(ResourceIdTable.itemProgressBarId);
			menuButton = (ImageView) itemView.findViewById(ResourceIdTable.menuButtonId);
			translationEdit = (SelectableEditText) itemView.findViewById(ResourceIdTable.translationEditId);
			translationEdit.setCustomSelectionActionModeCallback(new SelectionActionModeCallback());
		}
	}

	/**
	 * The source row uses the same layout ids for its spinner, but its text field keeps the
	 * default selection menu.
	 */
	private static class SourceViewHolder extends RecyclerView.ViewHolder {
		private ImageButton audioButton, clearButton;
		private TextView sourceText;
		private ProgressBar progressBar;
		private SelectableEditText sourceEdit;

		public SourceViewHolder(ViewGroup parent) {
			super(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.sourceItem, parent, false));

			audioButton = (ImageButton) itemView.findViewById(ResourceIdTable.sourceAudioId);
			progressBar = (ProgressBar) itemView.findViewById(ResourceIdTable.itemProgressBarId);
			sourceText = (TextView) itemView.findViewById(ResourceIdTable.sourceTextId);
			clearButton = (ImageButton) itemView.findViewById(ResourceIdTable.clearButtonId);
			sourceEdit = (SelectableEditText) itemView.findViewById(ResourceIdTable.sourceEditId);
		}
	}

	/**
	 * Keeps only copy and share in the text-selection menu of the translated text.
	 */
	private static class SelectionActionModeCallback implements ActionMode.Callback {
		private boolean isAllowedMenuItem(MenuItem item) {
			int id = item.getItemId();

			return id == android.R.id.copy || id == android.R.id.shareText;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Walks the menu from the end, so removing an item never shifts an index that has not
			// yet been visited.
			for (int i = menu.size() - 1; i >= 0; i--) {
				MenuItem menuItem = menu.getItem(i);

				if (!isAllowedMenuItem(menuItem)) {
					menu.removeItem(menuItem.getItemId());
				}
			}

			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			// Returning false leaves the click on copy or share to the system's default handling.
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
		}
	}
}
