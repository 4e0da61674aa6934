/*
 * Keeps a list whose front holds recently promoted elements, newest first, with the remaining
 * elements after them in comparator order. promote moves an element to the head of a history
 * capped at limit entries, then reorder rebuilds the list contents from that history plus the
 * sorted rest. Both remove overloads and clear keep the history in step with the list.
 */
package app.history;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BoundedRecentList<E> extends ArrayList<E> {

    private ArrayList<E> history;
    private Comparator<E> comparator;
    private int limit;

    /**
     * A limit of zero or less throws; a null comparator leaves the non-promoted part in its
     * current order.
     */
    public BoundedRecentList(Comparator<E> comparator, int limit) {
        if (limit<=0) {
            throw new NumberFormatException("Limit must be positive");
        }
        this.history = new ArrayList<E>();
        this.comparator = comparator;
        this.limit = limit;
    }

    /**
     * Strips one occurrence of each history element, sorts what is left, and puts the history in
     * front. Example: list [c,a,b] with history [b] and natural ordering becomes [b,a,c].
     */
    private void reorder() {
        // Promoted items go first, the rest follows in comparator order
        ArrayList<E> tags = new ArrayList<E>(history);
        for (E row : history) {
            super.remove(row);
        }

        if (comparator!=null) {
            Collections.sort(this, comparator);
        }

        tags.addAll(this);

        super.clear();
        this.addAll(tags);
    }

    @Override
    public void clear() {
        history.clear();
        super.clear();
    }

    public E getAndPromote(int index) {
        E what = get(index);
        promote(what);
        return what;
    }

    public void promote(E what) {
        history.remove(what);
        history.add(0,what);
        // Dropping the oldest entry only shortens the history; the element stays in the list and
        // joins the sorted part on reorder.
        if (this.limit>0 && this.limit<history.size()) {
            history.remove(history.size()-1);
        }
        reorder();
    }

    /**
     * Returns the live history list, so changes made through it bypass the limit and reorder.
     */
    public ArrayList<E> getHistory() {
        return history;
    }

    @Override
    public E remove(int i) {
        final E remove = super.remove(i);
        history.remove(remove);
        return remove;
    }

    @Override
    public boolean remove(Object row) {
        boolean removed = super.remove(row);
        if (removed) {
            history.remove(row);
        }
        return removed;
    }

}
