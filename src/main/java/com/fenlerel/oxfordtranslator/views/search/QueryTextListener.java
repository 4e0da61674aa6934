package com.fenlerel.oxfordtranslator.views.search;

/**
 * Receives query edits and submissions from SearchView, which ignores both return values.
 */
public interface QueryTextListener {

	   /**
     * Called when the query is submitted.
     *
     * @param query the query text that is to be submitted
     */
    boolean onQueryTextSubmit(String query);

    /**
     * Called when the query text is changed.
     *
     * @param newText the new content of the query text field.
     */
    boolean onQueryTextChange(String newText);

}
