package app.navigation;

import com.fenlerel.oxfordtranslator.views.LanguageBar;

import languages.LanguageItem;

public interface LanguageBarListener extends LanguageBar.Listener {
     void onLanguagePicked(LanguageItem item);

     void updateLanguages();
}
