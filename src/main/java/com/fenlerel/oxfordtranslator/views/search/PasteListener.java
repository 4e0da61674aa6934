/*
 * Callback with no arguments, run after text is pasted into the search field.
 */
package com.fenlerel.oxfordtranslator.views.search;

public interface PasteListener {
    void onPaste();
}
