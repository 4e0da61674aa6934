/*
 * Plain RecyclerView holder that inflates progress_item against its parent, unattached, and looks
 * up no child views.
 */
package holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class ProgressHolder extends RecyclerView.ViewHolder {

    public ProgressHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(app.res.main.LayoutIds.progress_item, parent, false));
    }
}
