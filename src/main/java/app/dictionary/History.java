/*
 * Keeps a back/forward list of texts, each with a saved scroll or list position, with index
 * pointing at the current entry.
 */
package app.dictionary;

import java.util.ArrayList;

public class History {
   ArrayList<History.HistoryEntry> entries = new ArrayList();
   /**
    * -1 means empty; any getter that reads the current entry throws until the first push.
    */
   int index = -1;

   /**
    * A text equal to the current one, two nulls included, is ignored so repeats don't pile up.
    * Otherwise index advances, every entry at or past it is dropped, and the new entry is
    * appended, so pushing after stepping back discards the forward entries.
    */
   public void push(String text) {
      if(this.entries.size() > 0) {
         String s = this.getCurrentText();
         if(text != null) {
            if(text.equals(s)) {
               return;
            }
         } else {
            if(s == null) {
               return;
            }
         }
      }

      ++this.index;

      while(this.entries.size() > this.index) {
         this.entries.remove(this.index);
      }

      History.HistoryEntry entry = new History.HistoryEntry();
      entry.text = text;
      this.entries.add(entry);
   }

   public int size() {
      return this.entries.size();
   }

   public void truncateForward() {
      for(int start = this.index + 1; this.entries.size() > start; this.entries.remove(start)) {
         ;
      }

   }

   public int getCurrentPosition() {
      return ((History.HistoryEntry)this.entries.get(this.index)).position;
   }

   public String getCurrentText() {
      return ((History.HistoryEntry)this.entries.get(this.index)).text;
   }

   public int getPositionAt(int index) {
      return ((History.HistoryEntry)this.entries.get(index)).position;
   }

   public String getTextAt(int index) {
      return ((History.HistoryEntry)this.entries.get(index)).text;
   }

   public void setCurrentPosition(int position) {
      ((History.HistoryEntry)this.entries.get(this.index)).position = position;
   }

   class HistoryEntry {
      String text;
      int position = 0;

      HistoryEntry() {
      }
   }
}
