/*
 * Maps style names to TextStyle objects using a fixed array of 17 buckets, each a singly linked
 * chain whose head is the newest entry; put and get hash the name the same way to pick the bucket.
 */
package app.layout;

import app.debug.Debug;

public class StyleTable {
    static class Entry {
        Entry next;
        String key;
        TextStyle value;
    }

    Entry[] buckets;

    public StyleTable() {
        buckets = new Entry[17];
    }

    protected int hashIndex(String text) {
        Debug.assertTrue(null != text);
        int cd = text.hashCode();

        if (cd < 0)
            cd = -cd;
        cd = cd % 17;
        return cd;
    }

    /**
     * Always adds at the chain head without checking for an existing key, so a repeated name
     * shadows the older entry in get.
     */
    public boolean put(String name, TextStyle value) {
        Entry entry = new Entry();
        entry.value = value;
        entry.key = name;
        int index = hashIndex(name);
        entry.next = buckets[index];
        buckets[index] = entry;
        return true;
    }

    /**
     * Cuts the key and link of every entry and then empties all buckets.
     */
    void clear() {
        for (int i = 0; i < 17; i++) {
            Entry entry = buckets[i];
            while (null != entry) {
                entry.key = null;
                Entry next = entry.next;
                entry.next = null;
                entry = next;
            }
            buckets[i] = null;
        }
    }

    /**
     * Matching is exact and case-sensitive; returns null when no entry has the name.
     */
    public TextStyle get(String name) {
        int index = hashIndex(name);
        Entry entry = buckets[index];
        while (null != entry) {
            if (name.equals(entry.key))
                return entry.value;
            entry = entry.next;
        }
        return null;
    }
}
