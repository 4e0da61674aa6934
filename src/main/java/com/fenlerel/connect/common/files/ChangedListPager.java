/*
 * Wraps one page of items with a cursor string, a changed/unchanged marker and a date, all of
 * which the setters can change. toPager turns it into a plain Pager that carries only the items
 * and the cursor.
 */
package com.fenlerel.connect.common.files;

import java.util.Date;
import java.util.List;

public class ChangedListPager<T> {
    public enum Type {
        unchanged,
        changed
    }

    private List<T> items;
    private String cursor;
    private Type type;
    private Date changed;

    public ChangedListPager() {
    }


    /**
     * The nextCursor argument is stored as cursor, which is the value getCursor and toPager
     * return.
     */
    public ChangedListPager(List<T> items, String nextCursor, Type type, Date changed) {
        this.items = items;
        this.cursor = nextCursor;
        this.type = type;
        this.changed = changed;
    }

    public Date getChanged() {
        return changed;
    }

    public String getCursor() {
        return cursor;
    }

    public List<T> getItems() {
        return items;
    }

    public Type getType() {
        return type;
    }

    public void setChanged(Date changed) {
        this.changed = changed;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Type and changed are not passed on, and the same items list reference is handed to the
     * Pager.
     */
    public Pager<T> toPager() {
        return new Pager<>(getItems(), getCursor());
    }
}
