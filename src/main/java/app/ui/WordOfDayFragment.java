/*
 * Shows a word-of-day card for one calendar day and lets the user step back and forward through
 * days, play the word's audio, mark the word as a favourite and open it in full. The day is held
 * in dateMillis. loadDate clears the card and asks RandomWordPicker for that day's word, then
 * fetchWordData queues a WotdLoadCallback on the DictionaryManager, whose onResult fills the word,
 * subtitle, audio URL and favourite icon and sets loaded. wotdUrl and soundUrl, filled along that
 * path, are later used by the favourite and audio actions, and both are kept with the date across
 * recreation through the saved-instance bundle. Every start reloads the current day, and all taps
 * go through onClick.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.StringTokenizer;

import app.res.main.DrawableIds;
import app.res.main.LayoutIds;
import app.res.main.ResourceIdBlock;
import app.res.main.ResourceIdTable;
import theme.ThemeUtils;
import app.peldania.RandomWordPicker;
import dictionary2.DictionaryManager;
import dictionary2.DefaultEngineListener;
import audio.AudioFactory;
import audio.AudioCallback;
import audio.AudioDownloader;
import dict.msdict.ParsedUri;
import app.tree.Bookmark;
import app.tree.BookmarkManager;
import app.tree.Folder;
import app.tree.Voice;
import app.home.Dialogs;
import analytics3.Analytics;
import app.layout.HtmlNode;
import app.device.DimenUtils;
import app.jalvirex.BaseAppActivity;
import com.fenlerel.oxfordtranslator.activity.MainActivity;

public class WordOfDayFragment extends HomeCardFragment implements View.OnClickListener {
    /**
     * The day being shown, carrying the time of day at which it was first set; 0 means it has not
     * been set yet.
     */
    private long dateMillis;
    /**
     * The last audio request queued by playAudio, removed from the manager before the next one is
     * queued.
     */
    private DefaultEngineListener currentTask;

    private TextView wordText;
    private TextView subtitleText;
    private ImageView audioButton;
    private ImageView infoButton;
    private ImageView favoriteButton;
    private ImageView previousButton;
    private ImageView nextButton;
    private TextView dateText;

    /**
     * The audio URL found in the loaded entry, or null when none was found.
     */
    private String soundUrl;
    /**
     * The word picked for the shown day. It is the lookup key for favourites and the base for
     * resolving audio paths, and it is null while a day is loading.
     */
    private String wotdUrl;
    private ProgressBar audioProgressBar;
    private ProgressBar loadingBar;
    /**
     * True only after onResult has filled the card; until then the favourite button does nothing.
     */
    private boolean loaded;

    @Override
    protected boolean isPremiumCardEnabled() {
        // Lets the inherited premium banner show whenever stored history is non-empty.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent inflates fragment_word_of_day through the overridden getLayoutResId and
        // applies the premium-card argument.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        dateText = (TextView) v.findViewById(ResourceIdTable.wotd_date);
        wordText = (TextView) v.findViewById(ResourceIdTable.wotd_word);
        subtitleText = (TextView) v.findViewById(ResourceIdTable.wotd_subtitle);
        loadingBar = (ProgressBar) v.findViewById(ResourceIdTable.wotd_loading);
        audioProgressBar = (ProgressBar) v.findViewById(ResourceIdTable.wotd_audio_progress);
        audioButton = (ImageView) v.findViewById(ResourceIdTable.wotd_audio);
        infoButton = (ImageView) v.findViewById(ResourceIdTable.wotd_info);
        favoriteButton = (ImageView) v.findViewById(ResourceIdTable.wotd_favorite);
        dateText = (TextView) v.findViewById(ResourceIdTable.wotd_date);
        previousButton = (ImageView) v.findViewById(ResourceIdTable.wotd_previous);
        nextButton = (ImageView) v.findViewById(ResourceIdTable.wotd_next);
        previousButton.setImageDrawable(ThemeUtils.previousArrow(getActivity()));
        nextButton.setImageDrawable(ThemeUtils.nextArrow(getActivity()));

        // restore time
        if (savedInstanceState == null) {
            // load current date
            Calendar now = Calendar.getInstance();
            dateMillis = now.getTimeInMillis();
        } else {
            // These keys match the ones written in onSaveInstanceState; a missing key leaves the
            // field at its default.
            if (savedInstanceState.containsKey("date-millis")) {
                dateMillis = savedInstanceState.getLong("date-millis");
            }
            if (savedInstanceState.containsKey("sound-url")) {
                soundUrl = savedInstanceState.getString("sound-url");
            }
            if (savedInstanceState.containsKey("wotd-url")) {
                wotdUrl = savedInstanceState.getString("wotd-url");
            }
        }

        setupClickListeners();

        return v;
    }

    // toggles the favorite state of the current word and updates the icon
    private void refreshFavoriteIcon() {
        // toggleFavorite returns true when it added the word, so an add shows the filled icon and
        // a removal shows the border icon.
        if (loaded) {
            int resId = toggleFavorite(wotdUrl) ? DrawableIds.ic_favorite : DrawableIds.ic_favorite_border;
            favoriteButton.setImageDrawable(getResources().getDrawable(resId));
        }
    }

    /**
     * Takes the same arguments as the parent's newInstance but yields this subclass, so the
     * word-of-day layout and behaviour are used.
     */
    public static WordOfDayFragment newInstance2(boolean showPremiumCard) {
        WordOfDayFragment fragment = new WordOfDayFragment();

        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_PREMIUM_CARD, showPremiumCard);
        fragment.setArguments(args);

        return fragment;
    }

    private void setupClickListeners() {
        if (infoButton != null) {
            infoButton.setOnClickListener(this);
            infoButton.setBackground(ThemeUtils.BackgroundUtils.createBackground(Color.WHITE, infoButton));
        }
        if (favoriteButton != null) {
            favoriteButton.setOnClickListener(this);
            favoriteButton.setBackground(ThemeUtils.BackgroundUtils.createBackground(Color.WHITE, favoriteButton));
        }
        if (audioButton != null) {
            audioButton.setOnClickListener(this);
            audioButton.setBackground(ThemeUtils.BackgroundUtils.createBackground(Color.WHITE, audioButton));
        }
        if (wordText != null) {
            wordText.setOnClickListener(this);
            wordText.setBackground(ThemeUtils.BackgroundUtils.createBackground(Color.WHITE, wordText));
        }
        if (subtitleText != null) {
            subtitleText.setOnClickListener(this);
            subtitleText.setBackground(ThemeUtils.BackgroundUtils.createBackground(Color.WHITE, subtitleText));
        }
        if (previousButton != null) {
            previousButton.setOnClickListener(this);
            previousButton.setBackground(ThemeUtils.BackgroundUtils.createBackground(Color.WHITE, previousButton));
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
            nextButton.setBackground(ThemeUtils.BackgroundUtils.createBackground(Color.WHITE, nextButton));
        }
    }

    private void showInfoDialog() {
        new AlertDialog.Builder(getActivity()).setTitle(
                ResourceIdBlock.wotd_info_title).setMessage(
                ResourceIdBlock.wotd_info_message)
                .setPositiveButton(ResourceIdBlock.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    private void updateNextButton(long dateMillis) {
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dateMillis);
        c.add(Calendar.DATE, 1);

        // Disables next when the day after the shown date is still in the future. For example, a
        // shown date of today 10:00 with now at 10:05 gives tomorrow 10:00, which is after now, so
        // next is disabled. A shown date of yesterday 10:00 gives today 10:00, so next stays
        // enabled.
        if (c.after(now)) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
    }

    private void fetchWordData(String foundWord) {
        // Recorded before the lookup is queued, so audio requests during loading already resolve
        // against the new word.
        wotdUrl = foundWord;
        DictionaryManager.getInstance(getActivity()).enqueue(new WotdLoadCallback(foundWord));
    }

    private void loadDate(long dateMillis) {
        loaded = false;
        loadingBar.setVisibility(View.VISIBLE);

        // Cleared so that nothing uses the previous day's word until the picker reports the new
        // one.
        wotdUrl = null;

        showDate(dateMillis);
        updateNextButton(dateMillis);

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dateMillis);

        // Each picked word goes straight on to fetchWordData, which queues the dictionary lookup.
        RandomWordPicker.pickRandomWord(new RandomWordPicker.WordPickedCallback() {
            @Override
            public void onWordPicked(final String foundWord) {
                fetchWordData(foundWord);
            }
        }, getActivity(), c);
    }

    private class WotdLoadCallback extends DefaultEngineListener {

        /**
         * The last status word reported by the engine; it is only stored here.
         */
        String currentWord;

        public WotdLoadCallback(String word) {
            super(word);
        }

        @Override
        protected Context getContext() {
            return WordOfDayFragment.this.getActivity();
        }

        @Override
        public void onText(String text) {

        }

        @Override
        public void onStatus(String word) {
            currentWord = word;
        }

        @Override
        public void onResult(String text, HtmlNode root, String url) {
            String head = text;
            // Long headwords are cut to 18 characters plus an ellipsis, so a 25-character word
            // shows as 21 characters. Favourite lookups later use this shown text.
            if (head.length() > 20) {
                head = head.substring(0, 18) + "...";
            }
            wordText.setText(head);

            // The subtitle comes from the second child of the result root, with empty img tags
            // stripped. If there is no such child the subtitle stays blank, and text starting with
            // Table of contents: is not shown.
            HtmlNode child = root.getFirstChild();
            if (child != null) {
                child = child.getNextSibling();
                String example = "";
                if (child != null) {
                    example = child.toString().replace("<img></img>", "");
                }
                if (!Html.fromHtml(example).toString().startsWith("Table of contents:")) {
                    subtitleText.setText(Html.fromHtml(example));
                }
            }

            soundUrl = findAudioUrl(root);

            // With audio, the info button is released from the parent's right edge and given a 4dp
            // margin to make room for the audio button; without audio, the info button is pinned
            // to the right edge with no margin.
            if (!TextUtils.isEmpty(soundUrl)) {
                audioButton.setVisibility(View.VISIBLE);
                ((RelativeLayout.LayoutParams) infoButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                ((RelativeLayout.LayoutParams) infoButton.getLayoutParams()).rightMargin = (int) DimenUtils.dpToPx(4.0F);
            } else {
                audioButton.setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams) infoButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                ((RelativeLayout.LayoutParams) infoButton.getLayoutParams()).rightMargin = (int) DimenUtils.dpToPx(0.0F);
            }

            // The icon state comes from the url reported with the result. loaded is set last, so
            // favourite taps act only on a fully filled card.
            int resId = isFavorite(url) ? DrawableIds.ic_favorite : DrawableIds.ic_favorite_border;
            favoriteButton.setImageDrawable(WordOfDayFragment.this.getResources().getDrawable(resId));
            loadingBar.setVisibility(View.GONE);
            loaded = true;
        }

        @Override
        public void reportError(Throwable t) {
            super.reportError(t);
        }


        private String findAudioUrl(HtmlNode root) {
            // Walks the root and the nodes after it in document order and considers only nodes of
            // type 7 whose attribute 1 is set and whose language matches the selected pair.
            for (HtmlNode node = root; node != null; node = node.nextNode()) {
                if (node.getType() != 7)
                    continue;

                boolean hasLang = matchesLanguage(node);
                String url = node.getAttribute(1);
                if (url == null || !hasLang)
                    continue;

                int pos = url.indexOf("?");
                // A matching URL without a query ends the search at once, without looking at later
                // nodes.
                if (pos < 0) // no query part in the url
                    return null;

                String query = url.substring(pos + 1);
                StringTokenizer st = new StringTokenizer(query, "&");
                while (st.hasMoreTokens()) {
                    String kv = st.nextToken();
                    // Only a bare data token counts: a.mp3?id=2&data matches, but a.mp3?data=1
                    // does not.
                    if ("data".equalsIgnoreCase(kv))
                        return url;
                }
            }

            return null;
        }

        private boolean matchesLanguage(HtmlNode root) {
            String lang = root.findAttribute(3);
            String name = DictionaryManager.getInstance(getContext()).getSelectedPairName();
            // A node with no language attribute matches any pair; otherwise its language must
            // equal the selected pair's name, ignoring case.
            if (!TextUtils.isEmpty(lang) && (!lang.equalsIgnoreCase(name)))
                return false;

            return true;
        }
    }

    private class AudioLoadCallback extends DefaultEngineListener {
        private AudioCallback callback;

        AudioLoadCallback(String path, AudioCallback callback) {
            super(path);
            this.callback = callback;
        }

        @Override
        public void onStream(String s, int headerInt, InputStream input) {
            // A false result from the player is shown to the user as the audio_error message.
            boolean ok = AudioDownloader.play(getContext(), headerInt, input, callback);
            if (!ok) {
                String message = getContext().getString(ResourceIdBlock.audio_error);
                Dialogs.showMessage(WordOfDayFragment.this.getActivity(), message, null);
            }
        }

        @Override
        protected Context getContext() {
            return WordOfDayFragment.this.getActivity();
        }
    }

    private void showDate(long dateMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dateMillis);
        // Formats with the default locale's date style, then blanks the word and subtitle so the
        // previous day's text is not shown while loading.
        java.text.DateFormat df = SimpleDateFormat.getDateInstance();
        String text = df.format(c.getTime());
        dateText.setText(text);

        wordText.setText("");
        subtitleText.setText("");
    }

    protected boolean toggleFavorite(String url) {
        boolean add = true;
        Folder favorites = BookmarkManager.getFavorites(getActivity());
        String name = DictionaryManager.getInstance(getActivity()).getSelectedPair().getCode();
        // Looks up by the selected pair code, the url and the shown, possibly shortened, word. A
        // hit is removed and a miss is added with the subtitle and language description, and the
        // store is saved either way.
        Bookmark item = favorites.findVoiceFallback(name, url, wordText.getText().toString());
        if (item != null) {
            add = false;
            item.remove();
        } else {
            favorites.addVoice(name, wordText.getText().toString(), url, subtitleText.getText().toString(), Voice.describeLanguages(getActivity()));
        }
        BookmarkManager.save(getActivity());

        return add;
    }

    public boolean isFavorite(String url) {
        boolean favorite = false;
        // A null url, as while a day is loading, counts as not a favourite.
        if (url != null) {
            String name = DictionaryManager.getInstance(getActivity()).getSelectedPair().getCode();
            Folder favorites = BookmarkManager.getFavorites(getActivity());
            Bookmark item = favorites.findVoiceFallback(name, url, wordText.getText().toString());
            if (item != null) {
                favorite = true;
            }
        }
        return favorite;
    }

    public void reloadDate() {
        loadDate(dateMillis);
    }

    public void playAudio(String path, AudioCallback callback) {
        if (!TextUtils.isEmpty(path)) {
            // Relative audio paths are resolved against the current word's URL, or against no base
            // if no word is set.
            ParsedUri url = wotdUrl != null ? ParsedUri.parse(wotdUrl) : null;
            ParsedUri parsed = ParsedUri.parseWithBase(url, path);

            DictionaryManager manager2 = DictionaryManager.getInstance(getActivity());

            // Only one audio request is kept, because the previous one is removed before the new
            // one is queued. Without the feature, MainActivity hosts get a premium prompt instead.
            if (BaseAppActivity.isFeatureEnabled()) {
                manager2.removeOperation(currentTask);
                currentTask = new AudioLoadCallback(parsed.toString(), callback);
                manager2.enqueue(currentTask);
            } else {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).requestPremium("Article_Audio");
                }
            }
        }
    }


    public void shiftDate(int offset) {
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dateMillis);
        // This checks the date before the shift; loadDate below recomputes the next button for the
        // new date.
        c.add(Calendar.DATE, 1);

        if (c.after(now)) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }

        // Resets RandomWordPicker's shared rejectedCount before the new pick.
        RandomWordPicker.rejectedCount = 0;
        // One day is 86,400,000 ms, so an offset of -1 moves dateMillis back exactly 24 hours and
        // keeps its time of day.
        dateMillis += offset * 24 * 3600 * 1000;
        loadDate(dateMillis);
    }

    public void openWordInApp() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showWordOfDay(dateMillis);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys are read back in onCreateView; both URLs may be null.
        outState.putLong("date-millis", dateMillis);
        outState.putString("sound-url", soundUrl);
        outState.putString("wotd-url", wotdUrl);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        // Covers a restored state that carried no date-millis and left dateMillis at 0. The day is
        // then reloaded on every start, before the parent registers the recent-list listener.
        if (dateMillis == 0) {
            Calendar now = Calendar.getInstance();
            dateMillis = now.getTimeInMillis();
        }
        loadDate(dateMillis);

        super.onStart();
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.fragment_word_of_day;
    }

    @Override
    public void onClick(View v) {
        if (v != null) {

            // The word and the subtitle both open the full entry for the shown day, and each
            // action logs its own analytics event.
            if (v == wordText || v == subtitleText) {
                openWordInApp();
                Analytics.logEvent(getActivity(), "Home_Card_WOTD_Open");
            } else if (v == infoButton) {
                showInfoDialog();
            } else if (v == favoriteButton) {
                refreshFavoriteIcon();
            } else if (v == audioButton) {
                AudioCallback callback = AudioFactory.create(getActivity(), v, audioProgressBar, BaseAppActivity.isFeatureEnabled());
                playAudio(soundUrl, callback);

                Analytics.logEvent(getActivity(), "Home_Card_WOTD_Audio");
            } else if (v == previousButton) {
                shiftDate(-1);
                Analytics.logEvent(getActivity(), "Home_Card_WOTD_Go_Back");
            } else if (v == nextButton) {
                shiftDate(+1);
                Analytics.logEvent(getActivity(), "Home_Card_WOTD_Go_Forward");
            }
        }
    }
}
