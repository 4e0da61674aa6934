/*
 * A single-line text field that reports its whole text to a listener when the keyboard's Done or
 * Search action is used or Enter is pressed. The editor-action handler set up in the constructor
 * calls the static submit helper, which passes the current text to the listener.
 */
package com.fenlerel.connect.client.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Used for submission of text field data when the user presses 'enter' or hits the "Done" or "Search" action on an onscreen
 * keyboard.
 */
public class EditTextField extends EditText {
    private class EditorActionHandler implements OnEditorActionListener {
        @Override
        public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
            // Enter is matched only on key down, so one press submits once rather than on both
            // down and up.
            if (
                actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
            ) {
                submit(EditTextField.this);
            }

            // Returning false leaves the event unconsumed, so the default handling of the action
            // still runs after submission.
            return false;
        }
    }

    public interface SubmitListener {
        void onSubmit(String payload);
    }

    private SubmitListener listener;

    public EditTextField(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        this.setSingleLine(true);
        this.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.setOnEditorActionListener(new EditorActionHandler());
    }

    private static void submit(final EditTextField editText) {
        editText.notifyListener();
    }

    private void notifyListener() {
        // A listener must be set before the user can submit, since it is called without a null
        // check.
        this.listener.onSubmit(this.getText().toString());
    }

    public void setListener(final SubmitListener listener) {
        this.listener = listener;
    }
}
