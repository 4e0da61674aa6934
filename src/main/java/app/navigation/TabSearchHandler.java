/*
 * Tab-activity counterpart of the search handling: the constructor sets the language and wires the
 * box itself. Every text change is forwarded to TabActivity.updateSearchQuery. Submitting on a
 * search-results tab, and the keyboard action in any state, both build a dictionary lookup URL and
 * pass it to openQuery. There is no multi-word translation branch, keyboard handling or saved-text
 * restore here. searchTracked limits the Search_Text event to once per non-empty stretch of
 * typing.
 */
package app.navigation;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenlerel.oxfordtranslator.activity.TabActivity;
import com.fenlerel.oxfordtranslator.views.search.QueryTextListener;
import com.fenlerel.oxfordtranslator.views.search.SearchClickListener;
import com.fenlerel.oxfordtranslator.views.search.SearchView;

import analytics3.Analytics;
import app.home.SearchResultsFragment;
import app.res.main.ResourceIdBlock;
import app.search.SearchResultsAdapter;
import dict.msdict.DictLocationWriter;
import dictionary2.DictionaryManager;
import network.NetworkUtils;

public class TabSearchHandler implements QueryTextListener, TextView.OnEditorActionListener, SearchClickListener {

    private TabActivity activity;
    private SearchView searchView;
    private boolean searchTracked;

    public TabSearchHandler(TabActivity activity, SearchView searchView) {
        this.activity = activity;
        this.searchView = searchView;
        applyLanguage();
        // Wiring happens during construction; the listener check in setupSearchView turns later
        // calls into no-ops.
        setupSearchView();
    }

    @Override
    public boolean onSearchClick(View v) {
        Analytics.logEvent(activity, "Search_Clear");
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        trackSearchText(newText);
        // Every change is forwarded, including the empty string after a clear.
        activity.updateSearchQuery(newText);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        final Fragment fragment = activity.getCurrentTabFragment();

        // Only a search-results tab is handled; on any other tab the submit returns false.
        if (fragment instanceof SearchResultsFragment) {
            final SearchResultsFragment resultsFragment = (SearchResultsFragment) fragment;
            SearchResultsAdapter adapter = resultsFragment.getResultsAdapter();
            if (adapter == null) {
                return false;
            }
            String queryUrl = adapter.getQuery();
            if (queryUrl != null) {
                if (searchView.isLanguageSupported()) {
                    DictLocationWriter writer = new DictLocationWriter();
                    writer.setLocateMethod((byte) 2);
                    writer.setText(query);
                    // The adapter's query gets "?" plus the encoded text; with no query or an
                    // unsupported language, the method falls through to false.
                    queryUrl += "?" + writer.toString();
                    activity.openQuery(queryUrl);
                    return true;
                }
            }
        }
        return false;
    }

    public void trackSearchText(String newText) {
        if (!TextUtils.isEmpty(newText) && !searchTracked) {
            Analytics.logEvent(activity, "Search_Text");
            searchTracked = true;
        } else if (TextUtils.isEmpty(newText)) {
            // Clearing the box re-arms tracking, so the next non-empty text logs Search_Text
            // again.
            searchTracked = false;
        }
    }

    public void applyLanguage() {
        String lang = DictionaryManager.getInstance(activity).getSelectedPairName();
        String langName = lang;
        if (NetworkUtils.isTranslatorMode(activity)) {
            langName = null;
        }
        searchView.setLanguage(langName);
    }

    public void setupSearchView() {
        if (searchView != null && searchView.getOnQueryTextListener() == null) {
            searchView.setImeAction(EditorInfo.IME_ACTION_GO);
            searchView.setQueryHint(activity.getString(ResourceIdBlock.search_hint));
            String lang = DictionaryManager.getInstance(activity).getSelectedPairName();
            if (NetworkUtils.isTranslatorMode(activity)) {
                searchView.setLanguage(null);
            } else {
                searchView.setLanguage(lang);
            }
            searchView.setSearchClickListener(this);
            searchView.setOnQueryTextListener(this);
            searchView.setOnActionListener(this);
            searchView.refreshQueryState();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        NetworkUtils.runAfterCheck(activity, v.getText().toString(), new Runnable() {
            @Override
            public void run() {
                // The text is neither trimmed nor split, so multi-word input also becomes a lookup
                // URL rather than a translation.
                final String query = searchView.getQuery().toString();
                DictLocationWriter writer = new DictLocationWriter();
                writer.setText(query);
                writer.setLocateMethod((byte) 2);
                String queryUrl = "?" + writer.toString();

                String lang = DictionaryManager.getInstance(activity).getSelectedCode();
                if (lang != null) {
                    // When a selected code exists it prefixes the URL, giving the code, "?", then
                    // the writer output; otherwise the URL starts with "?".
                    queryUrl = lang + queryUrl;
                }

                activity.openQuery(queryUrl);
            }
        });

        // The action counts as handled immediately, whatever the outcome of the check.
        return true;
    }
}
