/*
 * Inflates the compact_item layout and hands it to ResultHolder, which finds the shared row views.
 */
package holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public class CompactHolder extends ResultHolder  {

    public CompactHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(app.res.main.LayoutIds.compact_item, parent, false));
    }
}
