/*
 * Adapts TextWatcher to one callback that receives the watched EditText and its current text on
 * every change. The before and after hooks do nothing.
 */
package com.fenlerel.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class EditTextWatcher implements TextWatcher {

    private final EditText editText;
    private final Callback callback;

    public EditTextWatcher(EditText editText, Callback callback) {
        this.editText = editText;
        this.callback = callback;
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * s holds the whole current text, so the callback gets the full string, not just the changed
     * span.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        callback.onTextChanged2(editText, s.toString());
    }

    public interface Callback {
        void onTextChanged2(EditText editText, String text);
    }
}
