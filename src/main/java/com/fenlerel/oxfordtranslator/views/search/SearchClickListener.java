/*
 * Click callback given the clicked icon; returning true skips the search view's own collapse.
 */
package com.fenlerel.oxfordtranslator.views.search;

import android.view.View;

public interface SearchClickListener {
    boolean onSearchClick(View searchIcon);
}
