/*
 * Feeds a RecyclerView with dictionary search rows, placing factory-made rows at fixed positions
 * between them. A PagedSource reads entries from DictionaryManager and queues a PageLoader while
 * the wanted dictionary is not current. Rows show every entry in mode -1, a SearchController's
 * results in modes 1 to 3, or a SearchSession's filtered positions in mode 4. setQuery supplies
 * the source and setMode switches between loader and filter, cancelling whichever is dropped.
 * getItemCount, getItemViewType, bindText and buildUrlAt all remove inserted rows with
 * headersBefore and apply the same mode-4 offsets, so they must change together.
 */
package app.search;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dictionary2.DefaultEngineListener;
import dictionary2.DictionaryManager;

import dict.msdict.DictLocationWriter;

import app.dictionary.SearchController;

import resources.Layouts;
import resources.ViewIds;

import app.codec.RuleCollator;

public class SearchResultsAdapter extends RecyclerView.Adapter implements SearchController.SearchListener, View.OnClickListener {

    /**
     * Host callbacks: a click on a normal row reports the location string from buildUrlAt, and a
     * click on an inserted row reports onFooterClick.
     */
    public interface SearchListener {

        void onItemSelected(String url);

        void onQueryChanged(String query);

        void onFooterClick();
    }

    /**
     * Static, so shared by every adapter instance; refreshEnabled overwrites it, and when false
     * headersBefore returns 0 and isAdPosition false, so no rows are inserted.
     */
    public static boolean enabled = true;

    /**
     * Null until setQuery gets a non-null value; getItemCount returns 0 while it is null.
     */
    private PagedSource searchSession = null;
    /**
     * After setMode at most one of filter and loader is set: mode 4 uses filter, modes 1 to 3 use
     * loader.
     */
    private SearchSession filter;
    private SearchController loader;
    private SearchRowFactory rowFactory;
    private SearchListener listener;
    protected Activity activity;

    /**
     * Returns the number of inserted rows before the given position.
     */
    public int headersBefore(int position) {
        if (!enabled) return 0;
        // Inserted rows sit at 4 and at every nonzero multiple of 15. Example: position 16 gives
        // 16/15=1, not a multiple, plus one for 16>4, so 2 inserted rows (4 and 15) precede it;
        // position 15 gives 1, minus one because row 15 is itself inserted, plus one for row 4, so
        // 1.
        int headers = position / 15;
        if (position != 0 && position % 15 == 0) {
            headers--;
        }
        if (position > 4) {
            headers++;
        }
        return headers;
    }

    public void cancelAll() {
        if (loader!=null) { loader.cancel(); }
        if (filter!=null) { filter.cancel(); }
    }

    public void cancelLoader() {
        // The field is cleared before cancel runs, so anything reached from cancel already sees no
        // loader and getMode falls back to the filter or -1.
        SearchController ctl = loader;
        loader = null;
        if (ctl!=null) {
            ctl.cancel();
        }
    }

    /**
     * Routes a new query to the loader when one exists, otherwise to the filter; returns false in
     * mode -1, where neither exists.
     */
    public boolean search(String query) {

        if (loader != null) {
            loader.search(query);
            return true;
        }
        if (filter != null) {
            filter.setQuery(query);
            return true;
        }
        return false;
    }

    /*
        Result source that reads its entries from the dictionary manager and queues
        a page loader when the requested dictionary is not loaded yet.
     */

    public class PagedSource implements SearchController.SearchSource {

        String query;
        int total = -1;
        PageLoader pageLoader;

        public PagedSource(String query) {
            this.query = query;
        }

        /**
         * Returns true when entries cannot be read yet, and callers then return null or 0. A load
         * is needed when forced or when the adapter's query differs from the manager's selected
         * code; a PageLoader already queued for the same query is kept, while one for another
         * query is removed before the new one is queued.
         */
        boolean ensureLoaded(boolean force) {
            DictionaryManager manager = DictionaryManager.getInstance(getActivity());
            if (force || !SearchResultsAdapter.this.getQuery().equals(manager.getSelectedCode())) {
                if (pageLoader != null) {
                    if (pageLoader.getQueryKey().equals(query)) {
                        return true;
                    }
                    manager.removeOperation(pageLoader);
                }
                manager.enqueue(pageLoader = new PageLoader(query));
                return true;
            }
            return false;
        }

        @Override
        public String getWordAt(int position) {
            if (ensureLoaded(false)) {
                return null;
            }
            // A null entry from a source that looked loaded forces a fresh PageLoader; the caller
            // still gets null this time.
            String result = DictionaryManager.getInstance(getActivity()).getLanguageName(position);
            if (result == null) {
                ensureLoaded(true);
            }
            return result;
        }

        @Override
        public RuleCollator getDictionary() {
            return DictionaryManager.getInstance(getActivity()).getStatus();
        }

        @Override
        public int getTotalCount() {
            // The count is cached once positive; while loading it reports 0 without caching, so
            // later calls ask again.
            if (total <= 0) {
                if (ensureLoaded(false)) {
                    return 0;
                }
                total = DictionaryManager.getInstance(getActivity()).getPairCount();
            }
            return total;
        }

        @Override
        public String getQuery() {
            // Returns the manager's selected language, not the constructor's string, which
            // getQuery2 returns.
            return DictionaryManager.getInstance(getActivity()).getSelectedLanguage();
        }

        @Override
        public String getSourceWordAt(int position) {
            if (ensureLoaded(false)) {
                return null;
            }

            String result = DictionaryManager.getInstance(getActivity()).getPairTitle(position);
            if (result == null) {
                ensureLoaded(true);
            }
            return result;
        }

        class PageLoader extends DefaultEngineListener {

            boolean finished = false;

            PageLoader(String url) {
                super(url);
            }

            @Override
            protected Context getContext() {
                return SearchResultsAdapter.this.getActivity();
            }

            /**
             * Marks the load finished so onReady skips resuming, and lets the controller complete
             * its search before the error is passed on.
             */
            @Override
            public void reportError(Throwable error) {
                finished = true;
                if (getLoader() != null) {
                    getLoader().completeSearch();
                }
                super.reportError(error);
            }

            @Override
            public void onPause() {
                notifyDataSetChanged();
            }

            @Override
            public void onResume() {
                notifyDataSetChanged();
                SearchController ctl = getLoader();
                if (ctl != null) {
                    ctl.resumeSearch();
                } else if (filter != null) {
                    filter.resume();
                }
            }

            @Override
            public void onReady() {
                // Clearing pageLoader lets the next ensureLoaded queue a new one; finished is
                // reset afterwards so one error only suppresses a single resume.
                pageLoader = null;
                if (total < 0) {
                    total = DictionaryManager.getInstance(getContext()).getPairCount();
                }
                if (!finished) {
                    onResume();
                }
                finished = false;
                super.onReady();
            }

            /**
             * ensureLoaded compares this with query to spot a loader already queued for the same
             * query.
             */
            String getQueryKey() {
                return getUrl();
            }
        }

        public String getQuery2() {
            return query;
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public PagedSource getSession() {
        return searchSession;
    }

    public String getQuery() {
        return searchSession != null ? searchSession.getQuery2() : null;
    }

    public SearchController getLoader() {
        return loader;
    }

    public String getLoaderKey() {
        return loader != null ? loader.getFilter() : null;
    }

    // 4 while filtering, -1 without a search, else the loader's mode
    public int getMode() {
        if (filter != null) {
            return 4;
        }
        if (loader != null) {
            return loader.getMode();
        }
        return -1;
    }

    public String getDisplayQuery() {
        // In mode 4 the filter's query, otherwise the loader's pending query, and null when
        // neither exists.
        return filter != null ? filter.getQuery() : loader != null ? loader.getPendingQuery() : null;
    }

    private class TextRowHolder extends RecyclerView.ViewHolder {
        LinearLayout row;
        TextView label;

        private TextRowHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(Layouts.searchResultRow, parent, false));
            row = itemView.findViewById(ViewIds.resultRow);
            label = itemView.findViewById(ViewIds.resultText);
        }
    }

    private class SpacerRowHolder extends RecyclerView.ViewHolder {
        private SpacerRowHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(Layouts.searchSpacerRow, parent, false));
        }
    }

    private class EmptyRowHolder extends RecyclerView.ViewHolder {
        private EmptyRowHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(Layouts.searchEmptyRow, parent, false));
        }
    }

    private class ProgressRowHolder extends RecyclerView.ViewHolder {
        private ProgressRowHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(Layouts.searchProgressRow, parent, false));
        }
    }

    /**
     * Takes a position with inserted rows already removed, maps it to an entry index and appends
     * it to the query as locate method 1; in mode -1 the position is the entry index itself.
     */
    public Object buildUrlAt(int from) {
        if (getMode() == 4) {
            // Mode 4 drops the leading row, then the separator row past the pinned block. Example
            // with 3 pinned: 5 becomes 4, then 3, and filter.positionAt(3) is the first unpinned
            // entry.
            if (from > 0) {
                from--;
            }
            if (filter.getPinnedCount() > 0 && from > filter.getPinnedCount()) {
                from--;
            }
            from = filter.positionAt(from);
        } else if (getMode() != -1) {
            from = loader.getResultIndex(from);
        }

        DictLocationWriter location = new DictLocationWriter();
        location.setLocateMethod((byte) 1);
        location.setIndex(from);

        return getQuery() + "?" + location.toString();
    }

    public boolean isEmpty() {
        return getItemCount()==0;
    }

    /**
     * True for position 4 and nonzero multiples of 15, so rows 4, 15, 30 and so on are inserted
     * rows.
     */
    public boolean isAdPosition(int position) {
        if (!enabled) return false;
        return position == 4 || (position != 0 && position % 15 == 0);
    }

    /**
     * Controller callback: keeps the loader going and redraws with the new results.
     */
    @Override
    public void onResultAdded() {
        if (loader != null) {
            loader.resumeSearch();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onSearchEnded() {
        notifyDataSetChanged();
    }

    private void bindText(RecyclerView.ViewHolder raw, int position) {

        final int mode = getMode();
        TextRowHolder holder = (TextRowHolder) raw;

        // onClick reads this adapter position back from the tag.
        holder.row.setTag(position);

        int from = position - headersBefore(position);

        // Same offsets as buildUrlAt, except the leading row is always subtracted, since in mode 4
        // a text row never comes first.
        if (mode == 4) {
            from--;

            if (filter.getPinnedCount()>0 && from>filter.getPinnedCount()) {
                from--;
            }

            from = filter.positionAt(from);
        } else if (mode!=-1) {
            from = loader.getResultIndex(from);
        }

        String word = searchSession.getSourceWordAt(from);
        // Entries are HTML and go through Html.fromHtml; a null entry, returned while the source
        // loads, leaves the label empty.
        holder.label.setText(word != null ? Html.fromHtml(word) : word);
        holder.row.setOnClickListener(this);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        refreshEnabled();
    }

    /**
     * Requires setRowFactory first; it runs on every attach, so inserted rows follow the factory's
     * current availability.
     */
    public void refreshEnabled() {
        enabled = rowFactory.isAvailable(activity);
    }

    /**
     * The loader is cancelled and dropped but the filter is kept; a null value leaves no source,
     * so the list shows nothing.
     */
    public void setQuery(String value) {
        searchSession = null;
        if (loader!=null) {
            loader.cancel();
            loader = null;
        }
        if (value!=null) {
            searchSession = new PagedSource(value);
        }
        notifyDataSetChanged();
    }

    public void setMode(int mode) {

        // Asking for the current mode does nothing, so an existing loader or filter survives.
        if (getMode()==mode) {
            return;
        }

        switch (mode) {
            case 4:
                cancelLoader();
                filter = new SearchSession(this);
                break;

            case 1:
            case 2:
            case 3:
                if (filter != null) {
                    filter.cancel();
                    filter = null;
                }
                if (loader == null) {
                    // A new loader reads from the current source; an existing one only changes
                    // mode.
                    loader = new SearchController(searchSession, this, mode);
                } else {
                    loader.setMode(mode);
                }
                break;

            case -1:
                if (filter != null) {
                    filter.cancel();
                    filter = null;
                }
                cancelLoader();
                break;

            default:
                // Only -1 and 1 to 4 are modes; any other value throws.
                throw new RuntimeException("Unknown filtering mode");
        }

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types come from getItemViewType: 1 spacer, 2 empty-row layout, 3 progress layout, 4
        // factory row, and anything else a text row.
        switch (viewType) {
            case 1:
                return new SpacerRowHolder(parent);
            case 2:
                return new EmptyRowHolder(parent);
            case 3:
                return new ProgressRowHolder(parent);
            case 4:
                return rowFactory.createHolder(parent);
            default:
                break;
        }
        return new TextRowHolder(parent);
    }

    public void setRowFactory(SearchRowFactory rowFactory) {
        this.rowFactory = rowFactory;
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder raw, int position) {
        final int viewType = getItemViewType(position);

        // Types 1 to 3 are fixed layouts that need no binding.
        if (viewType == 0) {
            bindText(raw, position);
        } else if   (viewType == 4) {
            rowFactory.bindHolder(raw, position, this);
        }
    }

    @Override
    public void onClick(View v) {

        // The tag is the position set in bindText; it still counts inserted rows, so headersBefore
        // is subtracted before buildUrlAt.
        int position = (Integer) v.getTag();

        if (isAdPosition(position)) {
            if (listener != null) {
                listener.onFooterClick();
            }
        } else {
            String url = (String) buildUrlAt(position - headersBefore(position));
            if (listener != null) {
                listener.onItemSelected(url);
            }
        }
    }

    @Override
    public int getItemCount() {

        if (searchSession == null) {
            return 0;
        }

        int count;
        int headers;

        // Mode 4 adds the leading row when anything is listed, a separator when unpinned entries
        // follow pinned ones, and a trailing row while loading.
        if (getMode() == 4) {
            count = filter.positionCount();
            if (count > 0) {
                count++;
            }
            if (filter.getPinnedCount() > 0 && filter.positionCount() > filter.getPinnedCount()) {
                count++;
            }
            if (filter.isLoading()) {
                count++;
            }
            headers = headersBefore(filter.positionCount());

        } else if (loader != null && (count = loader.getResultCount()) >= 0) {
            if (loader.isSearching()) {
                count++;
            }
            headers = headersBefore(loader.getResultCount());

        } else {
            // Example in mode -1 with 20 entries: headersBefore(20) is 1+1=2, giving 22 rows with
            // inserted rows at 4 and 15.
            count = searchSession.getTotalCount();
            headers = headersBefore(count);
        }

        return count + headers;
    }

    @Override
    public int getItemViewType(int position) {
        if (isAdPosition(position)) return 4;

        // With inserted rows removed, mode 4 lists a type 2 row if anything is pinned, the pinned
        // entries, a type 3 row before unpinned entries (first when nothing is pinned), the
        // unpinned entries, and a type 1 row that getItemCount counts only while loading.
        if (filter != null) {
            position = position - headersBefore(position);
            if (filter.getPinnedCount() > 0) {
                if (position == 0) {
                    return 2;
                }
                position--;
            }
            if (filter.positionCount() > filter.getPinnedCount()) {
                if (filter.getPinnedCount() == position) {
                    return 3;
                }
                if (position > filter.getPinnedCount()) {
                    position--;
                }
            }
            if (filter.positionCount() == position) {
                return 1;
            }
        } else if (loader != null && loader.getResultCount() == position) {
            return 1;
        }
        return 0;
    }
}
