/*
 * Carries a search query string, a cursor string and a page size as a plain mutable bean.
 */
package com.fenlerel.connect.common.files;

public class SearchOptions {
    private String query;
    private String cursor;
    /**
     * Primitive int, so an instance built with the no-argument constructor has size 0 until
     * setSize is called.
     */
    private int size;

    public SearchOptions() {
    }

    public SearchOptions(String query, String cursor, int size) {
        this.query = query;
        this.cursor = cursor;
        this.size = size;
    }

    public String getCursor() {
        return cursor;
    }

    public String getQuery() {
        return query;
    }

    public int getSize() {
        return size;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setSize(int size) {
        this.size = size;
    }

}
