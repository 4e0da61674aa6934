/*
 * An EditText that reports cut, copy and paste to at most one settable listener. The context-menu
 * handler runs the platform action first and then calls the matching public method, which forwards
 * to the listener if one is set. Calling copy(), cut() or paste() directly fires only the callback
 * and does not edit the text.
 */
package com.fenlerel.msdict.viewer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CutCopyPasteEditText extends EditText {

    public interface CutCopyPasteListener {
        void onCut();

        void onCopy();

        void onPaste();
    }

    private CutCopyPasteListener listener;

    public CutCopyPasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCutCopyPasteListener(final CutCopyPasteListener listener) {
        this.listener = listener;
    }

    public void copy() {
        if (listener != null) {
            listener.onCopy();
        }
    }

    public void cut() {
        if (listener != null) {
            listener.onCut();
        }
    }

    public void paste() {
        if (listener != null) {
            listener.onPaste();
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The text operation runs before the callback, so the listener is notified after the
        // platform action; the platform's return value is passed back unchanged.
        boolean ret = super.onTextContextMenuItem(id);
        switch (id) {
            case android.R.id.cut:
                cut();
                break;
            case android.R.id.copy:
                copy();
                break;
            case android.R.id.paste:
                paste();
                break;
        }

        return ret;
    }
}
