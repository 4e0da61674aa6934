/*
 * Filters a source's entries in batches on a Handler so the scan never blocks one message for
 * long. search replaces any queued task and posts a new SearchTask after 500 ms. Each run tests up
 * to 100 entries and reposts itself 10 ms later when none matched. On a match the run records the
 * index, notifies the listener and returns without reposting, so scanning continues only when
 * resumeSearch or scheduleResume is called. mode picks the matcher: 1 plain text, 2 any word
 * against the source's collator and query, 3 wildcard.
 */
package app.dictionary;

import android.os.Handler;

import app.codec.RuleCollator;
import app.codec.TextMatcher;
import text.html.HtmlTagStripper;

import java.util.Vector;

public class SearchController {
   Handler handler = new Handler();
   SearchSource source;
   SearchListener listener;
   /**
    * When non-null, only positions whose word equals it are tested at all; no shown code sets it.
    */
   String filterText = null;
   Vector<Integer> results = new Vector();
   SearchController.SearchTask pendingTask;
   int mode;

   public SearchController(SearchSource source, SearchListener listener, int mode) {
      this.source = source;
      this.listener = listener;
      this.mode = mode;
   }

   /**
    * Unlike search, this clears the results and fires both listener callbacks, but only when a
    * task exists.
    */
   public void cancel() {
      if(this.pendingTask != null) {
         this.handler.removeCallbacks(this.pendingTask);
         this.results.removeAllElements();
         this.pendingTask = null;
         this.listener.onResultAdded();
         this.listener.onSearchEnded();
      }

   }

   /**
    * Keeps the results found so far and moves the task to the end, so isSearching turns false and
    * scheduleResume refuses to repost.
    */
   public void completeSearch() {
      if(this.pendingTask != null) {
         this.handler.removeCallbacks(this.pendingTask);
         this.pendingTask.markDone();
         this.listener.onSearchEnded();
      }

   }

   public String getFilter() {
      return this.filterText;
   }

   /**
    * -1 signals that no search is active. In that state getResultIndex passes indices straight
    * through, so callers show the source unfiltered.
    */
   public int getResultCount() {
      return this.pendingTask != null?this.results.size():-1;
   }

   public int getResultIndex(int totalIndex) {
      return this.pendingTask != null?((Integer)this.results.get(totalIndex)).intValue():totalIndex;
   }

   public String getPendingQuery() {
      return this.pendingTask != null?this.pendingTask.query:null;
   }

   public int getMode() {
      return this.mode;
   }

   public boolean isSearching() {
      return this.pendingTask != null && !this.pendingTask.isDone();
   }

   public boolean resumeSearch() {
      return this.scheduleResume(0);
   }

   public boolean scheduleResume(int delay) {
      if(this.pendingTask != null && !this.pendingTask.isDone()) {
         this.handler.removeCallbacks(this.pendingTask);
         this.handler.postDelayed(this.pendingTask, (long)delay);
         return true;
      } else {
         return false;
      }
   }

   /**
    * query must be non-null because of trim.
    */
   public void search(String query) {
      query = query.trim();
      if(this.pendingTask != null) {
         this.handler.removeCallbacks(this.pendingTask);
         this.pendingTask = null;
      }

      // && binds tighter, so this reads (no filter and empty query) or (wildcard mode and "*").
      // Either way no task is posted, pendingTask stays null and getResultCount returns -1.
      if(this.filterText == null && query.length() == 0 || this.mode == 3 && query.equals("*")) {
         this.listener.onResultAdded();
         this.listener.onSearchEnded();
      } else {
         this.results.removeAllElements();
         this.listener.onResultAdded();
         this.pendingTask = this.new SearchTask(query);
         this.handler.postDelayed(this.pendingTask, 500L);
      }
   }

   /**
    * Changing mode drops the results and any queued task, since indices found by the old matcher
    * no longer apply.
    */
   public void setMode(int mode) {
      if(this.mode != mode) {
         this.mode = mode;
         this.results.clear();
         if(this.pendingTask != null) {
            this.handler.removeCallbacks(this.pendingTask);
         }

         this.pendingTask = null;
      }

   }

   public interface SearchSource {
      int getTotalCount();

      RuleCollator getDictionary();

      String getQuery();

      String getWordAt(int index);

      String getSourceWordAt(int index);
   }

   public interface SearchListener {
      void onResultAdded();

      void onSearchEnded();
   }

   class SearchTask implements Runnable {
      String query;
      int position = 0;

      public SearchTask(String word) {
         this.query = word;
      }

      boolean isDone() {
         return this.position >= SearchController.this.source.getTotalCount();
      }

      void markDone() {
         this.position = SearchController.this.source.getTotalCount();
      }

      @Override
      public void run() {
         if(!this.isDone()) {
            // Process at most 100 entries per run, then reschedule
            int maxPosition = this.position + 100;

            while(this.position < maxPosition) {
               String text = HtmlTagStripper.removeFormattingTags(SearchController.this.source.getSourceWordAt(this.position));
               // A null word ends this run without rescheduling or telling the listener.
               if(text == null) {
                  return;
               }

               boolean match = false;
               if(SearchController.this.filterText != null && !SearchController.this.filterText.equals(SearchController.this.source.getWordAt(this.position))) {
                  match = false;
               } else switch(SearchController.this.mode) {
                  case 1:
                     match = TextMatcher.matches(text, this.query);
                     break;
                  case 2:
                     match = TextMatcher.matchesAnyWord(text, this.query, SearchController.this.source.getDictionary(), SearchController.this.source.getQuery());
                     break;
                  case 3:
                     match = TextMatcher.matchesWildcard(text, this.query);
                     break;
                  default:
                     throw new RuntimeException("Invalid fiter Mode");
               }

               if(match) {
                  SearchController.this.results.add(Integer.valueOf(this.position));
                  ++this.position;
                  SearchController.this.listener.onResultAdded();
                  return;
               }

               ++this.position;
               // Only stepping past the last entry without a match fires onSearchEnded. A match on
               // the last entry reports the result, but the end is never signalled from here.
               if(this.isDone()) {
                  SearchController.this.listener.onSearchEnded();
                  return;
               }
            }

            // This batch ended with neither a match nor the end, so scanning continues after a
            // short pause.
            SearchController.this.handler.postDelayed(this, 10L);
         }

      }
   }
}
