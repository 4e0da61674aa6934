/*
 * Inflates phrase_item unattached and passes it to ResultHolder, which binds the shared row views.
 */
package holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public class PhraseHolder extends ResultHolder {

    public PhraseHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(app.res.main.LayoutIds.phrase_item, parent, false));
    }
}
