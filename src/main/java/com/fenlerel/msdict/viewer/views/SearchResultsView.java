package com.fenlerel.msdict.viewer.views;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.msdict.viewer.SearchListAdapter;
import com.fenlerel.msdict.viewer.dictionary.DictionaryManager;

public class SearchResultsView extends LinearLayout {

    static SearchListAdapter adapter = new SearchListAdapter();

    String query;

    private RecyclerView recyclerView;

    private boolean initialized;

    private boolean observerRegistered;

    String previousQuery = null;

    public SearchResultsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchResultsView(Context context) {
        this(context, null);
    }

    public void clearResults() {
        if (adapter != null) {
            adapter.clear();
        }
    }

    public void attachActivity(Activity a) {
        adapter.setActivity(a);
    }

    public void setup(Context ctx) {
        String dictID = null;
        initialized = false;
        DictionaryManager dm = DictionaryManager.getInstance(ctx);
        dictID = dm.getCurrentDictionaryId();
        if (!dictID.equals(adapter.getDictionaryId())) {
            adapter.setDictionaryId(dictID);
        }

        recyclerView = new RecyclerView(ctx);
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        recyclerView.setAdapter(adapter);
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(SearchResultsView.this.getWindowToken(), 0);
                return false;
            }
        });
        addView(recyclerView);
        if (!observerRegistered) {
            SearchResultsView.adapter.registerAdapterDataObserver(adapterObserver);
            observerRegistered = true;
        }
        updateVisibility();
    }

    public void setQuery(String query) {
        this.query = query;
        if (adapter == null || adapter.getDictionaryId() == null) {
            return;
        } else if (adapter.getMatchModeOverride() == null) {
            adapter.setMatchMode(4);
            if ("".equals(query)) {
                adapter.setMatchMode(-1);
            } else {
                if (query.contains("?") || query.contains("*")) {
                    adapter.setMatchMode(3);
                }
            }
        }
        adapter.setQuery(this.query);
    }

    final DataSetObserver dataObserver = new DataSetObserver() {

        public void onChanged() {
            updateVisibility();
        }

        public void onInvalidated() {
            updateVisibility();
        }
    };

    RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        public void onChanged() {
            super.onChanged();
            updateVisibility();
        }
    };

    void updateVisibility() {
        if (adapter.getMatchMode() == -1) {
            adapter.requery();
        }
    }

    public SearchListAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (recyclerView != null && !observerRegistered) {
            SearchResultsView.adapter.registerAdapterDataObserver(adapterObserver);
            observerRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (observerRegistered) {
            SearchResultsView.adapter.unregisterAdapterDataObserver(adapterObserver);
            observerRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        try {
            super.onLayout(changed, left, top, right, bottom);
        } catch (NullPointerException e) {
            Log.e("MSDict.SRView", "onLayout NPE");
        }
    }

    public void setOnWordClickListener(SearchListAdapter.OnWordClickListener wordClickListener) {
        if (adapter != null) {
            adapter.setOnWordClickListener(wordClickListener);
        }
    }
}
