/*
 * Inflates sentence_item unattached and passes it to ResultHolder, which binds the shared row
 * views.
 */
package holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public class SentenceHolder extends ResultHolder {

    public SentenceHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(app.res.main.LayoutIds.sentence_item, parent, false));
    }
}
