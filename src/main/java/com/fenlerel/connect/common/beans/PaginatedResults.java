/*
 * Wraps one page of items together with the cursor for the next page. assertSize checks the page
 * length and returns the same object for chaining. transform maps the items to another type and
 * keeps the cursor.
 */
package com.fenlerel.connect.common.beans;

import java.util.ArrayList;
import java.util.List;

public class PaginatedResults<T> {

    private String nextCursor;
    private List<T> items;

    public PaginatedResults() {
    }

    public PaginatedResults(String nextCursor) {
        this.nextCursor = nextCursor;
    }

    public PaginatedResults(String nextCursor, List<T> items) {
        this.nextCursor = nextCursor;
        this.items = items;
    }

    /**
     * Builds the default message before the check, so it reads getItems().size() even when the
     * size matches. A null items list throws NullPointerException here.
     */
    public PaginatedResults<T> assertSize(int size) {
        return assertSize(size,
                "Unexpected result size; expected: " + size + "; received: " + getItems().size());
    }

    /**
     * A mismatch throws RuntimeException with the given message. Otherwise it returns this, as in
     * results.assertSize(1).getItems().
     */
    public PaginatedResults<T> assertSize(int size, String message) {
        List<T> items = getItems();
        if (items.size() != size) {
            throw new RuntimeException(message);
        }
        return this;
    }

    public List<T> getItems() {
        return items;
    }

    public String getNextCursor() {
        return nextCursor;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Needs a non-null items list. The output is the count, then one item per line, then the
        // cursor.
        sb.append("Result size: ").append(items.size()).append("\n");
        for (T item : items) {
            sb.append(item).append("\n");
        }
        sb.append("nextCursor = ").append(nextCursor);
        return sb.toString();
    }

    public interface Transformer<Q, R> {
        R transform(Q source);

    }

    public interface MultiTransformer<Q, R> {
        List<R> transform(List<Q> source);
    }

    /**
     * Unlike MultiTransformer, it accepts a list of any subtype of Q.
     */
    public interface TransformerAll<Q, R> {
        List<R> transform(List<? extends Q> source);

    }

    public interface Filter<Q> {
        boolean accept(Q item);

    }

    /**
     * Applies the transformer to each item in order, so the new list has the same length and
     * positions. The cursor is carried over unchanged, and items must be non-null.
     */
    public <B> PaginatedResults<B> transform( Transformer<T, B> transformer) {
        List<B> items1 = new ArrayList<>();
        for (T item : items) {
            B transform = transformer.transform(item);
            items1.add(transform);
        }
        return new PaginatedResults<>(nextCursor, items1);
    }


}
