/*
 * Inflates word_item unattached and passes it to ResultHolder for shared view lookup.
 */
package holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public class WordHolder extends ResultHolder {

    public WordHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(app.res.main.LayoutIds.word_item, parent, false));
    }
}
