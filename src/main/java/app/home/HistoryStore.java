/*
 * Keeps a most-recent-first list of up to 50 history entries of three kinds (links, translations
 * and conversations) and persists it as flat key/value pairs in a private SharedPreferences file.
 * loadHistory builds one shared store on its first call. It reads entries from the highest stored
 * index down to 0 and feeds each to the matching add method, which puts it at the front; later
 * calls return that cached store untouched. Each add method first removes an existing matching
 * entry, so repeating something moves it to the top instead of duplicating it. save rewrites the
 * whole file from the list, using list position as each key prefix, so a save followed by a fresh
 * load restores the same order.
 */
package app.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import conversation.Conversation;
import conversation.ConversationTurn;

/**
 * The History Store holds a list of "HistoryItems". The store includes
 * a static instance method that shares one history, and it can be
 * saved out to a "Shared Preferences" file on disk.
 */
public class HistoryStore {
    /**
     * Shared store set by the first loadHistory call; once it is set, later calls return it
     * without reading preferences again, so the Context passed then is not read.
     */
    protected static HistoryStore instance;

    /**
     * Position 0 is the most recent entry; the add methods keep the size at 50 or below by
     * dropping entries from the end.
     */
    List<HistoryItem> items = new ArrayList<>();

    /**
     * Load and save both go through here, so they always read and write the same private
     * preferences file.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("oxford-translator-history", Context.MODE_PRIVATE);
    }

    public static HistoryStore loadHistory(Context context) {
        if (instance != null)
            return instance;
        instance = new HistoryStore();

        SharedPreferences prefs = getPreferences(context);
        // "size" is the entry count written by save; it is 0 when nothing has been saved, and then
        // the loop body never runs.
        int size = prefs.getInt("size", 0);

        // Reads from the last index down to 0 because each add call inserts at the front: with
        // size 3, keys 2, 1 and 0 are added in turn, leaving key 0 at list position 0, the same
        // order save wrote.
        while (--size >= 0) {
            String pairId = prefs.getString(Integer.toString(size)
                    + "pairId", null);
            // Every saved kind writes a pairId, conversations included as a fixed marker, so a
            // missing one stops the load and entries below that index are not read.
            if (pairId == null)
                break;

            // The kind is chosen by which field key exists, tested in the order link, translation,
            // conversation; an index with none of them is skipped.
            if (prefs.contains(Integer.toString(size) + "URI")) {
                String uri = prefs.getString(Integer.toString(size) + "URI", null);
                String displayText = prefs.getString(Integer.toString(size) + "displayText", null);
                String firstLine = prefs.getString(Integer.toString(size) + "firstLine", null);
                String description = prefs.getString(Integer.toString(size) + "description", null);
                instance.addLink(pairId, uri, displayText, firstLine, description);
            } else if (prefs.contains(Integer.toString(size) + "KEY_SOURCE_TEXT")) {
                String src = prefs.getString(Integer.toString(size) + "KEY_SOURCE_TEXT", null);
                String dst = prefs.getString(Integer.toString(size) + "KEY_TRANSLATED_TEXT", null);
                String source = prefs.getString(Integer.toString(size) + "KEY_SOURCE_LANGUAGE", null);
                String target = prefs.getString(Integer.toString(size) + "KEY_TARGET_LANGUAGE", null);

                instance.addTranslation(pairId, src, dst, source, target);
            } else if (prefs.contains(Integer.toString(size) + "KEY_CONVERSATION")) {
                Conversation conversation = new Conversation();
                // The stored value is the conversation id, which its history item also uses as its
                // key.
                conversation.setId(prefs.getString(size + "KEY_CONVERSATION", null));

                int index = 0;
                // Turns are stored under consecutive numbers from 0, e.g.
                // "2KEY_CONVERSATION0KEY_ID"; reading stops at the first number with no id key, so
                // no separate turn count is stored.
                while (prefs.contains(size + "KEY_CONVERSATION" + index + "KEY_ID")) {
                    ConversationTurn turn = new ConversationTurn();
                    turn.setId(prefs.getString(
                            size + "KEY_CONVERSATION" + index + "KEY_ID", null));
                    turn.setSourceText(prefs.getString(
                            size + "KEY_CONVERSATION" + index + "KEY_SOURCE_TEXT", null));
                    turn.setTranslatedText(prefs.getString(
                            size + "KEY_CONVERSATION" + index + "KEY_TRANSLATED_TEXT", null));
                    turn.setSourceLanguage(prefs.getString(
                            size + "KEY_CONVERSATION" + index + "KEY_SOURCE_LANGUAGE", null));
                    turn.setTargetLanguage(prefs.getString(
                            size + "KEY_CONVERSATION" + index + "KEY_TARGET_LANGUAGE", null));
                    conversation.addTurn(turn);
                    index++;
                }

                instance.addConversation(conversation);
            }
        }

        return instance;
    }

    public HistoryStore() {
    }

    public void addConversation(Conversation conversation) {
        // Replaces an earlier entry with the same conversation id, so a reopened conversation
        // moves to the top instead of appearing twice.
        int index = indexOfConversation(conversation);
        if (index >= 0)
            items.remove(index);
        ConversationItem item = new ConversationItem(conversation);
        items.add(0, item);
        // Trims the oldest entries from the end; one add grows the list by at most one, so this
        // removes at most one item when the list was already full.
        while (items.size() > 50)
            items.remove(items.size() - 1);
    }

    public void addTranslation(String pairId, String src, String dst, String source, String target) {
        // The match ignores translated text and target language, so translating the same text from
        // the same language again, even into another target, replaces the old entry.
        int index = indexOfTranslation(pairId, src, source);
        if (index >= 0)
            items.remove(index);
        TranslationItem item = new TranslationItem(pairId, src, dst, source, target);
        items.add(0, item);
        while (items.size() > 50)
            items.remove(items.size() - 1);
    }

    public void addLink(String pairId, String uri, String displayText, String firstLine, String description) {
        // A link matches on pair plus either its URI or its display text, so an entry with the
        // same text but a new URI is also replaced.
        int index = indexOfLink(pairId, uri, displayText);
        if (index >= 0)
            items.remove(index);
        LinkItem item = new LinkItem(pairId, uri, displayText, firstLine, description);
        items.add(0, item);
        while (items.size() > 50)
            items.remove(items.size() - 1);
    }

    /**
     * Saving the empty list clears the file and writes size 0, so the next fresh load yields no
     * entries.
     */
    public void resetAndSave(Context context) {
        clear();
        save(context);
    }

    public void removeAt(int index) {
        // Out-of-range indexes are ignored rather than thrown, unlike get.
        if (index < 0 || index >= items.size())
            return;
        items.remove(index);
    }

    public void clear() {
        items.clear();
    }

    public int indexOfKey(String key) {
        // A null or empty key never matches and gives -1.
        if (!TextUtils.isEmpty(key)) {
            for (int index = 0; index < items.size(); ++index) {
                if (key.equals(items.get(index).getKey()))
                    return index;
            }
        }
        return -1;
    }

    public int indexOfConversation(Conversation conversation) {
        int index = 0;
        while (index < items.size()) {
            HistoryItem item = items.get(index);
            // Compares this item's key, which is its stored conversation's id, with the new
            // conversation's id.
            if (item instanceof ConversationItem &&
                    ((ConversationItem)item).getKey().equals(conversation.getId()))
                return index;
            index++;
        }
        return -1;
    }

    public int indexOfTranslation(String pairId, String src, String source) {
        for (int index = 0; index < items.size(); ++index) {
            HistoryItem item = items.get(index);
            if (!(item instanceof HistoryStore.TranslationItem))
                continue;

            HistoryStore.TranslationItem aItem = (HistoryStore.TranslationItem) item;
            if (aItem.getPairId().equals(pairId) && aItem.getSourceText().equals(src) && aItem.getSourceLanguage().equals(source))
                return index;
        }
        return -1;
    }

    public int indexOfLink(String pairId, String uri, String displayText) {
        for (int index = 0; index < items.size(); ++index) {
            HistoryItem item = items.get(index);
            if (!(item instanceof HistoryStore.LinkItem))
                continue;

            HistoryStore.LinkItem lItem = (HistoryStore.LinkItem)item;
            if (lItem.getPairId().equals(pairId) && (lItem.getUri().equals(uri) || lItem.getDisplayText().equals(displayText)))
                return index;
        }
        return -1;
    }

    /**
     * The list throws IndexOutOfBoundsException for an index outside 0..size()-1.
     */
    public HistoryItem get(int index) {
        return items.get(index);
    }

    public int size() { return items.size(); }

    public void save(Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        int size = items.size();
        // Clearing first drops keys left by a longer earlier list, or by a different kind saved at
        // the same index; the clear and new values are applied together on commit.
        editor.clear();
        editor.putInt("size", items.size());
        // Each entry's key prefix is its list position, which loadHistory relies on to restore
        // order; the descending walk itself does not affect what is written.
        while (--size >= 0) {
            HistoryItem item = get(size);

            if (item instanceof LinkItem) {
                LinkItem link = (LinkItem)item;
                editor.putString(Integer.toString(size) + "URI", link.getUri());
                editor.putString(Integer.toString(size) + "displayText", link.getDisplayText());
                editor.putString(Integer.toString(size) + "pairId", link.getPairId());
                editor.putString(Integer.toString(size) + "firstLine", link.getFirstLine());
                editor.putString(Integer.toString(size) + "description", link.getDescription());
            } else if (item instanceof TranslationItem) {
                TranslationItem translation = (TranslationItem)item;
                editor.putString(Integer.toString(size) + "pairId", item.getPairId());
                editor.putString(Integer.toString(size) + "KEY_SOURCE_TEXT", translation.getSourceText());
                editor.putString(Integer.toString(size) + "KEY_TRANSLATED_TEXT", translation.getTranslatedText());
                editor.putString(Integer.toString(size) + "KEY_SOURCE_LANGUAGE", translation.getSourceLanguage());
                editor.putString(Integer.toString(size) + "KEY_TARGET_LANGUAGE", translation.getTargetLanguage());
            } else if (item instanceof ConversationItem) {
                Conversation conversation = ((ConversationItem)item).conversation;
                editor.putString(size + "KEY_CONVERSATION", conversation.getId());
                // Conversations store the same fixed pair marker their item uses, so the pairId
                // check in loadHistory passes for them.
                editor.putString(size + "pairId", "PAIR_ID_CONVERSATION");
                int index = 0;
                while (index < conversation.getTurnCount()) {
                    ConversationTurn turn = conversation.getTurn(index);
                    editor.putString(size + "KEY_CONVERSATION" + index + "KEY_ID", turn.getId());
                    editor.putString(size + "KEY_CONVERSATION" + index + "KEY_SOURCE_TEXT", turn.getSourceText());
                    editor.putString(size + "KEY_CONVERSATION" + index + "KEY_TRANSLATED_TEXT", turn.getTranslatedText());
                    editor.putString(size + "KEY_CONVERSATION" + index + "KEY_SOURCE_LANGUAGE", turn.getSourceLanguage());
                    editor.putString(size + "KEY_CONVERSATION" + index + "KEY_TARGET_LANGUAGE", turn.getTargetLanguage());

                    index++;
                }
            }
        }

        // commit writes synchronously and returns whether it succeeded; that result is not checked
        // here.
        editor.commit();
    }

    /**
     * Inner, non-static class: each item is tied to an enclosing store instance, as the add
     * methods supply. getKey identifies an entry, and equals compares items only by that key.
     */
    public abstract class HistoryItem {
        private String pairId;

        public HistoryItem(String pairId) {
            this.pairId = pairId;
        }

        public abstract String getKey();

        public String getPairId() {
            return pairId;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof HistoryItem && getKey().equals(((HistoryItem)obj).getKey());
        }
    }

    public class LinkItem extends HistoryItem {
        private String uri;
        private String displayText;
        private String firstLine;
        private String description;

        public LinkItem(String pairId, String uri, String displayText, String firstLine, String description) {
            super(pairId);
            this.uri = uri;
            this.displayText = displayText;
            this.firstLine = firstLine;
            this.description = description;
        }

        @Override
        public String getKey() {
            // Joins pair and URI with no separator, e.g. pair "p" and URI "u" give "pu";
            // indexOfKey and equals use this, while indexOfLink compares fields directly.
            return getPairId() + getUri();
        }

        public String getDescription() {
            return description;
        }

        public String getFirstLine() {
            return firstLine;
        }

        public String getDisplayText() {
            return displayText;
        }

        public String getUri() {
            return uri;
        }
    }

    public class TranslationItem extends HistoryItem {
        private String sourceText;
        private String translatedText;
        private String sourceLanguage;
        private String targetLanguage;

        public TranslationItem(String pairId, String src, String dst, String source, String target) {
            super(pairId);

            sourceText = src;
            translatedText = dst;
            sourceLanguage = source;
            targetLanguage = target;
        }

        @Override
        public String getKey() {
            // For example, pair "p", text "hi" and language "en" give "phien", built from the same
            // three fields indexOfTranslation compares.
            return getPairId() + getSourceText() + getSourceLanguage();
        }

        public String getSourceLanguage() {
            return sourceLanguage;
        }

        public String getSourceText() {
            return sourceText;
        }

        public String getTargetLanguage() {
            return targetLanguage;
        }

        public String getTranslatedText() {
            return translatedText;
        }
    }

    public class ConversationItem extends HistoryItem {
        private Conversation conversation;

        public ConversationItem(Conversation conversation) {
            // Every conversation shares this fixed pair marker, which save also writes, so the
            // pair does not tell conversations apart; their key does.
            super("PAIR_ID_CONVERSATION");
            this.conversation = conversation;
        }

        @Override
        public String getKey() {
            // Two conversations with the same id therefore count as the same history entry.
            return conversation.getId();
        }

        public Conversation getConversation() {
            return conversation;
        }
    }
}
