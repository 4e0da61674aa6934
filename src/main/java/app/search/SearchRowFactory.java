/*
 * Supplies the rows the adapter inserts at its fixed positions: whether they show, and how their
 * holders are created and bound.
 */
package app.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface SearchRowFactory {

    boolean isAvailable(Context context);

    RecyclerView.ViewHolder createHolder(ViewGroup parent);

    void bindHolder(RecyclerView.ViewHolder holder, int position, View.OnClickListener listener);

}
