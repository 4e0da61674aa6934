/*
 * Drives the search box of the drawer-based MainActivity. As the text changes it shows definitions
 * and shows or hides the keyboard. On submit or the keyboard action, single words become a
 * dictionary lookup URL, while multi-word text (and translator mode on submit) goes to
 * translation. It also stores the current query in default SharedPreferences under
 * PREFKEY_TEXT_SEARCH and restores it once, then clears the key. The searchTracked flag makes the
 * Search_Text event fire once per non-empty stretch of typing.
 */
package app.navigation;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenlerel.oxfordtranslator.activity.MainActivity;
import com.fenlerel.oxfordtranslator.views.search.QueryTextListener;
import com.fenlerel.oxfordtranslator.views.search.SearchClickListener;
import com.fenlerel.oxfordtranslator.views.search.SearchView;

import analytics3.Analytics;
import app.home.ArticleFragment;
import app.home.SearchResultsFragment;
import app.res.main.ResourceIdBlock;
import app.ui.TranslationFragment2;
import app.dictionary3.ReportRow;
import app.search.SearchResultsAdapter;
import dict.msdict.DictLocationWriter;
import dictionary2.DictionaryManager;
import network.NetworkUtils;

public class SearchHandler implements QueryTextListener, TextView.OnEditorActionListener, SearchClickListener {

    private MainActivity activity;
    private SearchView searchView;
    /**
     * True once Search_Text has been logged for the current non-empty text; cleared when the box
     * becomes empty.
     */
    private boolean searchTracked;

    public SearchHandler(MainActivity activity, SearchView searchView) {
        this.activity = activity;
        this.searchView = searchView;
        // Listeners are not attached here, so setupSearchView must be called before query or
        // action callbacks arrive.
        applyLanguage();
    }

    @Override
    public boolean onSearchClick(View v) {
        Analytics.logEvent(activity, "Search_Clear");
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        trackSearchText(newText);

        // Counts words by splitting the trimmed text on single spaces: "red car" gives 2 and "
        // red " gives 1. Empty text gives [""], length 1, so it takes the else branch.
        String[] split = newText.trim().split(" ");
        if (split.length != 1) {
            activity.showDefinitionFor(newText);
            activity.showKeyboard();
        } else {
            // For a single word the keyboard is hidden only when the box reports its language as
            // supported.
            if (searchView.isLanguageSupported()) {
                activity.hideKeyboard();
            } else {
                activity.showKeyboard();
            }

            // Emptying the box returns the activity to its launch state instead of looking up an
            // empty word.
            if (TextUtils.isEmpty(newText)) {
                activity.initOnLaunch();
            } else {
                activity.showDefinitionFor(newText);
            }
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // A definition is requested on every submit, before the query is routed.
        activity.showDefinitionFor(query);

        final Fragment fragment = activity.getCurrentFragment();
        boolean isSearchResults = fragment instanceof SearchResultsFragment;

        String[] split = query.trim().split(" ");
        // Multi-word queries and translator mode go straight to translation
        if (split.length > 1 || NetworkUtils.isTranslatorMode(activity)) {
            activity.translateQuery();
            Analytics.logEvent(activity, "Translate");
            return true;
        } else if (isSearchResults) {
            final SearchResultsFragment resultsFragment = (SearchResultsFragment) fragment;
            SearchResultsAdapter adapter = resultsFragment.getResultsAdapter();
            // With no adapter yet there is no base query to build on, so the submit is not
            // handled.
            if (adapter == null) {
                return false;
            }
            // The lookup URL is the adapter's query plus "?" and the writer's encoding of the
            // text. It is only used when the adapter has a query and the language is supported;
            // every other path returns false.
            String queryUrl = adapter.getQuery();
            if (queryUrl != null) {
                if (searchView.isLanguageSupported()) {
                    DictLocationWriter writer = new DictLocationWriter();
                    // Locate method 2 is also used in onEditorAction, so both entry points build
                    // the same kind of lookup.
                    writer.setLocateMethod((byte) 2);
                    writer.setText(query);
                    queryUrl += "?" + writer.toString();
                    activity.onItemSelected(queryUrl);

                    return true;
                }
            }
        }

        return false;
    }

    public void trackSearchText(String newText) {
        // For example, typing "a" then "ab" logs once; clearing to "" resets the flag, and typing
        // "c" logs again.
        if (!TextUtils.isEmpty(newText) && !searchTracked) {
            Analytics.logEvent(activity, "Search_Text");
            searchTracked = true;
        } else if (TextUtils.isEmpty(newText)) {
            searchTracked = false;
        }
    }

    public void resetSearchView() {
        searchView.refreshQueryState();
    }

    public void updateSearchVisibility(Fragment currentFragment) {
        // The bar stays hidden for every fragment except search results and translations whose
        // text no longer matches the box.
        boolean show = false;
        { // the drawer host has no tabs: its screens stand where the tab host's home tab does
            if (currentFragment instanceof SearchResultsFragment) {
                show = true;
            } else if (currentFragment instanceof TranslationFragment2) {
                TranslationFragment2 translationFragment2 = (TranslationFragment2) currentFragment;
                ReportRow translation = translationFragment2.getTranslation();

                String queryText = searchView.getQuery().toString();
                // For example, if "cat" was translated and the box now holds "cats", the source
                // text differs and the bar is shown; a missing translation also shows it.
                if (translation == null || !translation.getSourceText().equals(queryText)) {
                    show = true;
                }
            }
        }

        if (show) {
            // Visibility is only set when it changes to visible, while GONE is applied on every
            // call.
            if (searchView.getVisibility() != View.VISIBLE) {
                searchView.setVisibility(View.VISIBLE);
            }
        } else {
            searchView.setVisibility(View.GONE);
        }
    }

    public void saveSearchText() {
        String query = null;
        // The saved text depends on the screen: a translation's source text, an article's
        // headword, or otherwise the box text. If none is available, nothing is written.
        if (activity.getCurrentFragment() instanceof TranslationFragment2) {
            TranslationFragment2 fragment2 = (TranslationFragment2) activity.getCurrentFragment();
            if (fragment2 != null) {
                ReportRow translation = fragment2.getTranslation();
                if (translation != null) {
                    query = translation.getSourceText();
                }
            }
        } else if (activity.getCurrentFragment() instanceof ArticleFragment) {
            final ArticleFragment articleFragment = (ArticleFragment) activity.getCurrentFragment();
            if (articleFragment != null) {
                query = articleFragment.getHeadword();
            }
        } else {
            CharSequence sequence = searchView.getQuery();
            if (sequence != null) {
                query = sequence.toString();
            }
        }
        if (query != null) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            final SharedPreferences.Editor edit = prefs.edit();
            edit.putString("PREFKEY_TEXT_SEARCH", query);
            // apply() commits the edit in the background, so a read straight after may still see
            // the in-memory value only.
            edit.apply();
        }
    }

    public void restoreSearchText() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The empty-string default means nothing was saved, which the checks below treat as "no
        // restore".
        final String query = prefs.getString("PREFKEY_TEXT_SEARCH", "");
        if (!query.isEmpty()) {
            // The second argument is true only when the current screen is an article or a
            // translation.
            final boolean articleFragment = activity.getCurrentFragment() instanceof ArticleFragment || activity.getCurrentFragment() instanceof TranslationFragment2;
            searchView.setQuery(query, articleFragment);
        } else if (activity.getCurrentFragment() instanceof ArticleFragment) {
            final ArticleFragment articleFragment = (ArticleFragment) activity.getCurrentFragment();
        } else {
            // With no saved text and no article on screen, the method leaves the preference
            // untouched.
            return;
        }
        // The key is cleared after a restore, so saved text is applied at most once.
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putString("PREFKEY_TEXT_SEARCH", "");
        edit.apply();
    }

    public void applyLanguage() {
        String lang = DictionaryManager.getInstance(activity).getSelectedPairName();
        String langName = lang;
        if (NetworkUtils.isTranslatorMode(activity)) {
            // Translator mode passes a null language to the box instead of the pair name.
            langName = null;
        }
        searchView.setLanguage(langName);
    }

    public void setupSearchView() {
        // Checking for an existing query listener makes repeated calls wire the box only once, and
        // a null box is skipped.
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

        // The lookup runs inside runAfterCheck's Runnable. The Runnable re-reads and trims the box
        // text rather than using the text passed to the check.
        NetworkUtils.runAfterCheck(activity, v.getText().toString(), new Runnable() {
            @Override
            public void run() {
                final String query = searchView.getQuery().toString().trim();
                String[] split = query.trim().split(" ");
                if (split.length == 1) {

                    final String text = query;

                    DictLocationWriter writer = new DictLocationWriter();
                    writer.setText(text);
                    writer.setLocateMethod((byte) 2);
                    // The URL has the form: selected code, then "?", then the writer output. If
                    // the code is null, the URL starts with "?".
                    String queryUrl = "?" + writer.toString();

                    String lang = DictionaryManager.getInstance(activity).getSelectedCode();
                    if (lang != null) {
                        queryUrl = lang + queryUrl;
                    }

                    activity.onItemSelected(queryUrl);
                } else {
                    // Text with more than one space-separated part is translated instead of looked
                    // up.
                    activity.translateQuery();
                    Analytics.logEvent(activity, "Translate");
                }
            }
        });

        // Returns true at once, before or regardless of whether the Runnable has run.
        return true;
    }
}
