/*
 * Extends the bar's own listener with a callback for a picked language and a request to refresh
 * the labels.
 */
package app.navigation;

import com.fenlerel.oxfordtranslator.views.LanguageBar;

import language.LanguageItem;

public interface LanguageBarListener extends LanguageBar.LanguageBarListener {
     void onLanguagePicked(LanguageItem item);

     void updateLanguages();
}
