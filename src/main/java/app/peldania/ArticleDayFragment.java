/*
 * Shows the dictionary article picked for one calendar day inside a pager page. The date comes
 * from the creation arguments or, after recreation, from saved state, and is saved back under the
 * same "date" key. When the view is built, the fragment wires an ArticleView to a LinkArticleView
 * controller and, if offline mode is on or the device is connected, loads the day's word. A URL
 * the fragment already holds is reloaded; otherwise RandomWordPicker chooses one for the date.
 * Listeners set by the pager host hear when the word URL is chosen and when the article finishes
 * loading.
 */
package app.peldania;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.device.ConnectivityUtil;
import app.home.ArticleFragment;
import app.jalvirex.BaseAppActivity;
import app.layout.HtmlNode;
import app.res.main.LayoutIds;
import app.res.main.ResourceIdTable;
import com.fenlerel.libs.msdict.viewer.views.ArticleView;
import dictionary2.DictionaryManager;

import java.util.Calendar;

public class ArticleDayFragment extends ArticleFragment {

    public interface WordChangedListener {
        public void onWordChanged(String url, ArticleFragment source);
    }

    public interface ArticleLoadedListener {
        public void onArticleLoaded2(String lang, HtmlNode node, String url);
    }

    private Calendar selectedDate = Calendar.getInstance();
    private WordChangedListener wordListener;
    private ArticleLoadedListener articleListener;
    private void setupArticleView(Bundle savedInstanceState) {
        articleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clicks on the article are ignored
            }
        });
        articleView.setZoomEnabled(true);
        android.content.SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Text size is read from default shared preferences under "TextSize" and falls back to
        // "normal" when it is unset.
        String textSize = prefs.getString("TextSize", "normal");
        articleView.setTextSize(textSize);

    }

    /**
     * Needs the fragment to be attached, because every step reads the activity; when it is
     * detached the call does nothing and selectedDate keeps its old value.
     */
    private void loadWordForDate(Calendar date) {
        if (isAdded()) {
            boolean downloaded = DictionaryManager.getInstance(getActivity()).getSelectedPair().isDownloaded(getActivity());
            // Returns without loading when there is no network and the selected language pair is
            // not downloaded, so the page stays empty.
            if (!ConnectivityUtil.isConnected(getActivity()) && !downloaded)
                return;
            selectedDate = date;
            // Once a word has been picked for this page, its URL is reused, so repeated loads show
            // the same article instead of drawing again.
            if (articleUrl != null) {
                setArticleUrl(articleUrl);
            }
            else {
                RandomWordPicker.pickRandomWord(new RandomWordPicker.WordPickedCallback() {
                    @Override
                    public void onWordPicked(String url) {
                        // The URL is stored before the listener runs, so a listener reading the
                        // fragment's article URL sees the new value.
                        articleUrl = url;
                        if (wordListener != null)
                            wordListener.onWordChanged(articleUrl, ArticleDayFragment.this);
                        setArticleUrl(articleUrl);
                    }
                }, getActivity(), date);
            }
        }
    }
    public static ArticleDayFragment newInstance(long date) {
        Bundle args = new Bundle();
        args.putLong("date", date);
        ArticleDayFragment fragment = new ArticleDayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        loadListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creation arguments apply only on a fresh start; after recreation the saved date wins,
        // and with neither the date stays at the current time.
        if (savedInstanceState == null) {
            if (getArguments() != null && getArguments().containsKey("date"))
                selectedDate.setTimeInMillis(getArguments().getLong("date"));
        }
        else if (savedInstanceState.containsKey("date")) {
            selectedDate.setTimeInMillis(savedInstanceState.getLong("date"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Resets the shared counter of headwords rejected by RandomWordPicker each time a day view
        // is built.
        RandomWordPicker.rejectedCount = 0;

        View view = inflater.inflate(LayoutIds.fragment_article_day, container, false);

        articleView = (ArticleView) (view.findViewById(ResourceIdTable.article_view));
        articleView.setProgressListener(externalNavigator);

        controller = new LinkArticleView(articleView, this, savedInstanceState);
        controller.setLoadListener(new OnArticleLoadedListener() {
            @Override
            public void onArticleLoaded(String lang, HtmlNode node, String url) {
                setCurrentDocument(node);
                // Both the listener call and recordArticleView happen only while a host listener
                // is set; WordOfDayFragment sets it only on the visible page whose headword has
                // not arrived yet.
                if (articleListener != null) {
                    articleListener.onArticleLoaded2(lang, node, url);
                    recordArticleView();
                }
            }
        });

        setupArticleView(savedInstanceState);
        // Without offline mode and without a connection, no word is loaded and no options menu is
        // offered.
        if (BaseAppActivity.isOfflineEnabled() || ConnectivityUtil.isConnected(getActivity())) {
            loadWordForDate(selectedDate);
            setHasOptionsMenu(true);
        }
        return view;
    }

    public void setWordListener(WordChangedListener listener) {
        this.wordListener = listener;
    }

    public void setArticleListener (ArticleLoadedListener listener) {
        this.articleListener = listener;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putLong("date", selectedDate.getTimeInMillis());
        super.onSaveInstanceState(savedInstanceState);
    }
}
