package com.fenlerel.libs.msdict.viewer.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.search.SearchResultsAdapter;
import dictionary2.DictionaryManager;

/**
 * The headword list of the Dictionary tab: a RecyclerView over a
 * SearchResultsAdapter that filters the selected dictionary by the query.
 */
public class SearchResultsView extends LinearLayout {

    private final SearchResultsAdapter adapter = new SearchResultsAdapter();

    private RecyclerView recyclerView;

    public SearchResultsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchResultsAdapter getAdapter() {
        return adapter;
    }

    public void attachActivity(Activity a) {
        adapter.setActivity(a);
    }

    /** build the list for the activity, on the dictionary selected now */
    public void bindActivity(Activity a) {
        adapter.setActivity(a);
        if (adapter.getQuery() == null) {
            adapter.setQuery(DictionaryManager.getInstance(a).getSelectedCode());
        }
        if (recyclerView == null) {
            recyclerView = new RecyclerView(a);
            recyclerView.setLayoutManager(new LinearLayoutManager(a));
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(SearchResultsView.this.getWindowToken(), 0);
                    return false;
                }
            });
            addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        recyclerView.setAdapter(adapter);
    }

    public void setOnWordClickListener(SearchResultsAdapter.SearchListener listener) {
        adapter.setListener(listener);
    }

    /** filter the headwords by query: wildcards match by pattern, an empty query lists them all */
    public void showResults(String query) {
        if (adapter.getQuery() == null) {
            return;
        }
        if (query == null || query.length() == 0) {
            adapter.setMode(-1);
        } else if (query.contains("?") || query.contains("*")) {
            adapter.setMode(3);
        } else {
            adapter.setMode(4);
        }
        adapter.search(query);
    }

    public void release() {
        adapter.cancelAll();
    }
}
