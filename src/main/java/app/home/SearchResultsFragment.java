package app.home;

import android.content.Context;
import android.os.Bundle;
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
import tracking.EventTracker;
import app.fragment.BaseFragment;

public class SearchResultsFragment extends BaseFragment implements SearchResultsAdapter.SearchListener {
    private SearchRowFactory wordAdapter;
    private SearchResultsView resultsView;
    private SearchResultsAdapter.SearchListener wordClickListener;
    private SearchHost searchHost;
    private String searchText;
    private int paddingLeft;

    public static SearchResultsFragment newInstance(String searchText, int paddingLeft) {
        SearchResultsFragment fragment = new SearchResultsFragment();
        Bundle args = new Bundle();
        args.putString("searchText", searchText);
        args.putInt("paddingLeft", paddingLeft);
        fragment.R2(args);
        return fragment;
    }

    @Override
    public void F1(Context activity) {
        super.F1(activity);
        if (E0() instanceof SearchHost) {
            searchHost = (SearchHost) E0();
        }
        if (E0() instanceof SearchResultsAdapter.SearchListener) {
            wordClickListener = (SearchResultsAdapter.SearchListener) E0();
        } else {
            throw new IllegalStateException("Activity must implement WordAdapter.OnWordClickListener");
        }
    }

    @Override
    public void I1(Bundle savedInstanceState) {
        super.I1(savedInstanceState);

        paddingLeft = 64;

        if (savedInstanceState == null) {
            searchText = "";
            Bundle args = J0();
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
            if (savedInstanceState.containsKey("searchText")) {
                searchText = savedInstanceState.getString("searchText");
            }
            if (savedInstanceState.containsKey("paddingLeft")) {
                paddingLeft = savedInstanceState.getInt("paddingLeft", 64);
            }
        }
    }

    @Override
    public void L1(Menu menu, MenuInflater inflater) {
        inflater.inflate(ResourceIdSubset.search_results_menu, menu);
        super.L1(menu, inflater);
    }

    @Override
    public View M1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_search_results,
                container, false);

        wordAdapter = new PromoCardAdapter();

        resultsView = (SearchResultsView) view.findViewById(ResourceIdTable.search_results);
        resultsView.getAdapter().setRowFactory(wordAdapter);
        resultsView.bindActivity(E0());
        resultsView.attachActivity(E0());
        if (E0() instanceof SearchResultsAdapter.SearchListener) {
            resultsView.setOnWordClickListener(this);
        }

        T2(true);
        return view;
    }

    @Override
    public void R1() {
        super.R1();
        searchHost = null;
        wordClickListener = null;
    }

    @Override
    public void Z1() {
        super.Z1();
        if (resultsView != null) {
            resultsView.release();
        }
    }

    @Override
    public void onItemSelected(String item) {
        Analytics.logEvent(E0(), "Dictionary_Word_Clicked");
        wordClickListener.onItemSelected(item);
        EventTracker.trackAction(E0(), "open a word definition");
    }

    @Override
    public void e2() {
        super.e2();

        if (r1()) {
            if (searchHost != null) {
                searchText = searchHost.getSearchView().getQuery().toString();
            }

            String adapterQuery = resultsView.getAdapter().getDisplayQuery();

            if (resultsView != null && resultsView.getAdapter() != null) {
                DictionaryManager dp = DictionaryManager.getInstance(E0());
                String queryBeforeChange = resultsView.getAdapter().getQuery();

                if (queryBeforeChange == null || !queryBeforeChange.equals(dp.getSelectedCode())) {
                    resultsView.getAdapter().setQuery(dp.getSelectedCode());
                }
            }

            if (searchText != null) {
                if (searchHost != null) {
                    String[] words = searchText.trim().split(" ");
                    if (words.length >= 2) {
                        searchHost.notifyMultiWordQuery();
                    }
                }
                if (!TextUtils.equals(adapterQuery, searchText)) {
                    search(searchText);
                }
            }
        }
    }

    @Override
    public void f2(Bundle outState) {
        outState.putString("searchText", searchText);
        outState.putInt("paddingLeft", paddingLeft);
        super.f2(outState);
    }

    @Override
    public void onFooterClick() {
        EventTracker.trackFooterClick(E0());
        wordClickListener.onFooterClick();
    }

    @Override
    public void onQueryChanged(String query) {
        // nothing at this level
    }

    @Override
    public void setCheckable(boolean checkable) {
        if (resultsView != null) {
            resultsView.getAdapter().refreshEnabled();
            resultsView.getAdapter().notifyDataChanged();
        }
    }

    public void search(String query) {
        searchText = query;
        if (m1() == null) {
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

    public void applyQuery(String query, boolean search) {
        if (resultsView != null && resultsView.getAdapter() != null) {
            resultsView.getAdapter().cancelLoader();
            resultsView.getAdapter().setQuery(query);
            if (search) {
                search(searchText);
            }
        }
    }

    public void refreshAdapter() {
        getResultsAdapter().refreshEnabled();
        getResultsAdapter().notifyDataChanged();
    }
}
