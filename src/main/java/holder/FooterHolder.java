/*
 * Plain RecyclerView holder that inflates footer_item against the parent without attaching it and
 * binds no child views.
 */
package holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class FooterHolder extends RecyclerView.ViewHolder {

    public FooterHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(app.res.main.LayoutIds.footer_item, parent, false));
    }
}
