/*
 * Shows dictionary search results for a query text, which it keeps in its arguments and saved
 * state. Word and footer clicks are forwarded to the hosting activity, which must implement the
 * search listener. On resume it takes the query text from the host's search view, sets the
 * adapter's query to the selected dictionary code, and searches again only when the displayed
 * query differs. Public methods let the host change the adapter's query, start a search and
 * refresh the list.
 */
package app.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import analytics3.Analytics;
import app.jalvirex.SearchHost;
import app.res.main.LayoutIds;
import app.res.main.ResourceIdSubset;
import app.res.main.ResourceIdTable;
import app.search.SearchResultsAdapter;
import app.search.SearchRowFactory;
import com.fenlerel.libs.msdict.viewer.views.SearchResultsView;
import dictionary2.DictionaryManager;
import app.fragment.BaseFragment;

public class SearchResultsFragment extends BaseFragment implements SearchResultsAdapter.SearchListener {
    private SearchRowFactory wordAdapter;
    private SearchResultsView resultsView;
    /**
     * This is the hosting activity. It is cleared in onDetach.
     */
    private SearchResultsAdapter.SearchListener wordClickListener;
    private SearchHost searchHost;
    private String searchText;
    /**
     * Defaults to 64 when neither the arguments nor the saved state supply a value.
     */
    private int paddingLeft;

    public static SearchResultsFragment newInstance(String searchText, int paddingLeft) {
        SearchResultsFragment fragment = new SearchResultsFragment();
        Bundle args = new Bundle();
        args.putString("searchText", searchText);
        args.putInt("paddingLeft", paddingLeft);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // A search host is optional. The click listener is required, and attaching to an activity
        // that lacks it throws.
        if (getActivity() instanceof SearchHost) {
            searchHost = (SearchHost) getActivity();
        }
        if (getActivity() instanceof SearchResultsAdapter.SearchListener) {
            wordClickListener = (SearchResultsAdapter.SearchListener) getActivity();
        } else {
            throw new IllegalStateException("Activity must implement WordAdapter.OnWordClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        paddingLeft = 64;

        // On a fresh start searchText begins as "". Missing arguments leave it "" and paddingLeft
        // at 64.
        if (savedInstanceState == null) {
            searchText = "";
            Bundle args = getArguments();
            if (args == null) {
                return;
            }
            if (args.containsKey("searchText")) {
                searchText = args.getString("searchText");
            }
            if (args.containsKey("paddingLeft")) {
                paddingLeft = args.getInt("paddingLeft", 64);
            }
        } else {
            // Restores the keys written by onSaveInstanceState. A missing key keeps the defaults
            // set above.
            if (savedInstanceState.containsKey("searchText")) {
                searchText = savedInstanceState.getString("searchText");
            }
            if (savedInstanceState.containsKey("paddingLeft")) {
                paddingLeft = savedInstanceState.getInt("paddingLeft", 64);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(ResourceIdSubset.search_results_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_search_results,
                container, false);

        // Used as the row factory of the results view's adapter.
        wordAdapter = new PromoCardAdapter();

        resultsView = (SearchResultsView) view.findViewById(ResourceIdTable.search_results);
        resultsView.getAdapter().setRowFactory(wordAdapter);
        resultsView.bindActivity(getActivity());
        resultsView.attachActivity(getActivity());
        // Clicks go through onItemSelected here, so analytics are logged before the activity sees
        // the word.
        if (getActivity() instanceof SearchResultsAdapter.SearchListener) {
            resultsView.setOnWordClickListener(this);
        }

        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        searchHost = null;
        wordClickListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (resultsView != null) {
            // The results view releases its resources on every pause, and onResume starts a new
            // search if needed.
            resultsView.release();
        }
    }

    @Override
    public void onItemSelected(String item) {
        // The click event is logged first, then the word is forwarded, then the action is tracked.
        Analytics.logEvent(getActivity(), "Dictionary_Word_Clicked");
        wordClickListener.onItemSelected(item);
        Analytics.trackAction(getActivity(), "open a word definition");
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isAdded()) {
            if (searchHost != null) {
                // When there is a host, the text in its search view replaces any saved or argument
                // text.
                searchText = searchHost.getSearchView().getQuery().toString();
            }

            // This is read before the query may be changed below, and is compared with searchText
            // further down.
            String adapterQuery = resultsView.getAdapter().getDisplayQuery();

            if (resultsView != null && resultsView.getAdapter() != null) {
                DictionaryManager dp = DictionaryManager.getInstance(getActivity());
                String queryBeforeChange = resultsView.getAdapter().getQuery();

                // A null adapter query counts as different, so the selected dictionary code is
                // always applied on the first resume.
                if (queryBeforeChange == null || !queryBeforeChange.equals(dp.getSelectedCode())) {
                    resultsView.getAdapter().setQuery(dp.getSelectedCode());
                }
            }

            if (searchText != null) {
                if (searchHost != null) {
                    // Trimmed text is split on single spaces. "ice cream" gives 2 parts and posts
                    // the notification, and "ice" gives 1 and does not. "a  b" with two spaces
                    // gives 3 parts, because of the empty middle entry.
                    String[] words = searchText.trim().split(" ");
                    if (words.length >= 2) {
                        // the host shows their translation once this list's transaction has run
                        new Handler(Looper.getMainLooper()).post(searchHost::notifyMultiWordQuery);
                    }
                }
                // The search reruns only when the adapter's displayed query differs, so resuming
                // with the same text keeps the current results.
                if (!TextUtils.equals(adapterQuery, searchText)) {
                    search(searchText);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate when the fragment is recreated.
        outState.putString("searchText", searchText);
        outState.putInt("paddingLeft", paddingLeft);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onFooterClick() {
        Analytics.trackFooterClick(getActivity());
        wordClickListener.onFooterClick();
    }

    @Override
    public void onQueryChanged(String query) {
        // nothing at this level
    }

    @Override
    public void setCheckable(boolean checkable) {
        // Refreshes the adapter's enabled state and redraws the rows.
        if (resultsView != null) {
            resultsView.getAdapter().refreshEnabled();
            resultsView.getAdapter().notifyDataSetChanged();
        }
    }

    public void search(String query) {
        // The text is stored even before a view exists, so it survives into saved state. The
        // results are shown only once the view is there.
        searchText = query;
        if (getView() == null) {
            return;
        }
        if (resultsView != null) {
            resultsView.showResults(query);
        }
    }

    public SearchResultsAdapter getResultsAdapter() {
        if (resultsView != null) {
            return resultsView.getAdapter();
        }
        // Returns null when the view has not been created.
        return null;
    }

    public String getCurrentQuery() {
        if (resultsView != null && resultsView.getAdapter() != null) {
            return resultsView.getAdapter().getQuery();
        } else {
            return null;
        }
    }

    public void setQuery(String query) {
        applyQuery(query, true);
    }

    /**
     * Any pending load is cancelled before the query changes, so results for the old value do not
     * arrive afterwards. The search that follows uses the stored searchText, not the query
     * argument.
     */
    public void applyQuery(String query, boolean search) {
        if (resultsView != null && resultsView.getAdapter() != null) {
            resultsView.getAdapter().cancelLoader();
            resultsView.getAdapter().setQuery(query);
            if (search) {
                search(searchText);
            }
        }
    }

    /**
     * Call this only while the view exists, because getResultsAdapter returns null otherwise.
     */
    public void refreshAdapter() {
        getResultsAdapter().refreshEnabled();
        getResultsAdapter().notifyDataSetChanged();
    }
}
