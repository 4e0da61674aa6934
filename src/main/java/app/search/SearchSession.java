/*
 * Builds the filtered list behind mode 4 of SearchResultsAdapter as entry indexes with a pinned
 * block at the front. setQuery cancels earlier work and queues a QueryTask whose results are added
 * as pinned and whose progress reports trigger batch scans for word matches. When that task ends,
 * a SearchController continues the search and loaderCallback adds its results. addPosition makes
 * all changes to the list, keeping indexes unique and redrawing the owning adapter.
 */
package app.search;

import android.app.Activity;
import android.content.Context;

import dictionary2.DefaultEngineListener;
import dictionary2.DictionaryManager;

import dict.msdict.DictLocation;
import dict.msdict.DictLocationWriter;

import app.dictionary.SearchController;

import app.layout.HtmlNode;

import app.codec.TextMatcher;

import java.util.Vector;

public class SearchSession {

    protected String query;
    protected SearchController loader;
    protected DefaultEngineListener activeTask;
    protected int offset;
    protected int pinnedCount;

    /**
     * The first pinnedCount entries are pinned, and no index appears twice.
     */
    Vector<Integer> positions = new Vector<Integer>();

    protected final SearchController.SearchListener loaderCallback = new SearchController.SearchListener() {

        @Override
        public void onResultAdded() {
            // offset counts loader results already copied, so each call adds only new ones;
            // onReady resets it before each new loader.
            while (offset < loader.getResultCount()) {
                addPosition(loader.getResultIndex(offset++), false);
            }
            owner.notifyDataSetChanged();

            if (loader!=null) {
                loader.scheduleResume(100);
            }
        }

        @Override
        public void onSearchEnded() {
            loader=null;
            owner.notifyDataSetChanged();
        }
    };

    private SearchResultsAdapter owner;

    SearchSession(SearchResultsAdapter owner) {
        this.owner = owner;
    }

    protected class QueryTask extends DefaultEngineListener {

        public QueryTask(String url, String query) {
            super(encodeQuery(url, query));
        }

        @Override
        protected Context getContext() {
            return owner!=null?owner.getActivity():null;
        }

        /**
         * Each progress report starts a scan of up to 1000 entries from the reported record.
         */
        @Override
        public void onProgress(int record) {
            fetchBatch(record);
        }

        @Override
        public void onReady() {
            super.onReady();

            // Only clears activeTask if no newer task has replaced it.
            if (activeTask==this) {
                activeTask=null;
            }

            owner.notifyDataSetChanged();

            // Queries shorter than 2 characters get no follow-up controller search.
            if (SearchSession.this.query.length()<2) {
                return;
            }
            offset=0;
            // Search mode 1 while nothing is listed yet, 2 otherwise
            final int searchMode = positionCount()>0?2:1;

            // The controller is created on the UI thread, and only while the adapter still has an
            // activity.
            if (getContext()!=null) {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loader = new SearchController(owner.getSession(), loaderCallback, searchMode);
                        loader.search(query);
                    }
                });
            }
        }

        @Override
        public void onResult(String url, HtmlNode xhtml, String dictionary) {
            addResults(xhtml);
        }

        @Override
        public void onText(String detected) {
            // ignore
        }
    }

    /**
     * Location for a text lookup, locate method 3, appended after the source query with a question
     * mark.
     */
    static String encodeQuery(String url, String query) {
        DictLocationWriter location = new DictLocationWriter();
        location.setLocateMethod((byte) 3);
        location.setText(query);
        return url + "?" + location.toString();
    }

    /**
     * Duplicates are ignored, except that a pinned add of an unpinned index moves it to the end of
     * the pinned block; new pinned indexes also go there, keeping arrival order, and unpinned ones
     * are appended. Example: [7,3,9] with 1 pinned and addPosition(9,true) gives [7,9,3] with 2
     * pinned.
     */
    void addPosition(int index, boolean pinned) {
        for (int q=0; q<positionCount(); q++) {
            if (positions.get(q)==index) {
                if (pinned) {
                    if (q>=pinnedCount) {
                        positions.remove(q);
                        positions.insertElementAt(index, pinnedCount++);
                        owner.notifyDataSetChanged();
                    }
                }
                return;
            }
        }
        if (pinned) {
            positions.insertElementAt(index, pinnedCount++);
        } else {
            positions.add(index);
        }
        owner.notifyDataSetChanged();
    }

    void cancel() {
        // Drops the queued task and the controller; the collected positions stay.
        DictionaryManager.getInstance(owner.getActivity()).removeOperation(activeTask);
        activeTask =null;
        if (loader!=null) {
            loader.cancel();
            loader=null;
        }
    }

    int positionAt(int q) {
        return positions.get(q);
    }

    int positionCount() {
        return positions.size();
    }

    int getPinnedCount() {
        return pinnedCount;
    }

    public String getQuery() {
        return query;
    }

    boolean isLoading() {
        return activeTask!=null || (loader!=null && loader.isSearching());
    }

    public void setQuery(String query) {
        // Each new query starts from an empty list with nothing pinned, and a null query only
        // clears it; the task's location starts from the adapter source's constructor string.
        cancel();

        this.query = query;
        positions.clear();
        owner.notifyDataSetChanged();
        pinnedCount = 0;
        if (this.query != null) {
            activeTask = new QueryTask(owner.getSession().getQuery2(), this.query);
            DictionaryManager.getInstance(owner.getActivity()).enqueue(activeTask);
        }
    }

    void resume() {
        if (loader!=null) {
            loader.resumeSearch();
        }
    }

    void fetchBatch(int from) {
        // Example: from 2500 with 3000 entries scans 2500 to 2999; from 0 with 5000 scans 0 to
        // 999. A null entry means the source is still loading and ends the batch early.
        int end = from + 1000;
        if (end > owner.getSession().getTotalCount()) {
            end = owner.getSession().getTotalCount();
        }

        while (from<end) {
            String word = owner.getSession().getSourceWordAt(from);
            if (word==null) {
                break;
            }
            if (TextMatcher.matchesAnyWord(word, query, owner.getSession().getDictionary(), owner.getSession().getQuery())) {
                addPosition(from, false);
            }
            from++;
        }
        owner.notifyDataSetChanged();
    }

    void addResults(HtmlNode xhtml) {
        // Unwraps a node of type 0 and then one of type 8 to reach the first result; each result's
        // first child holds the location in attribute 1, whose first character is dropped before
        // parsing.
        if (xhtml.getType()== 0) {
            xhtml = xhtml.getFirstChild();
        }
        if (xhtml.getType()== 8) {
            xhtml = xhtml.getFirstChild();
        }
        while (xhtml!=null) {
            String name= xhtml.getFirstChild().getAttribute(1);
            addPosition(DictLocation.parse(name.substring(1)).getIndex(), true);
            xhtml =  xhtml.getNextSibling();
        }
    }
}
