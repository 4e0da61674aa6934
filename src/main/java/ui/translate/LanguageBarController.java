/*
 * Connects the language bar and the language picker to stored preferences and the card list.
 * Tapping either language slot records the slot and opens the picker. When the picker answers,
 * onLanguagePicked uses that slot to choose which preference, bar label and card-list language to
 * update. Preferences hold the current pair, so the swap and refresh paths read them back instead
 * of keeping a copy here.
 */
package ui.translate;

import android.animation.Animator;
import android.view.View;
import android.widget.RelativeLayout;

import navigation.LanguageBarListener;
import app.res.main.ArrayRes;

import com.fenlerel.oxfordtranslator.activity.MainActivity;
import com.fenlerel.oxfordtranslator.views.LanguageBar;

import model.LanguageItem;

import picker.LanguagePicker;
import picker.LanguagePickerHelper;

import settings.PrefKeys;

public class LanguageBarController implements LanguageBarListener, LanguagePicker.Listener {

    private MainActivity activity;
    private LanguageBar languageBar;
    private DetailFragment cardList;
    private LanguageItem[] languages;
    /**
     * Both arrays are filled once by the constructor and passed to the picker every time it opens.
     */
    private LanguageItem[] savedLanguages;
    // Which language is being changed: 1 for first, 2 for second
    private int selectingSlot;

    // Sets up the controller and loads language data
    public LanguageBarController(MainActivity activity, LanguageBar languageBar, DetailFragment cardList) {
        this.activity = activity;
        this.languageBar = languageBar;
        this.cardList = cardList;
        this.languageBar.setLanguageListener(this);
        this.loadLanguageNames();
        this.loadSavedLanguages();
    }
    // Builds language items from the language codes in resources
    private void loadLanguageNames() {
        String[] languageCodes = activity.getResources().getStringArray(ArrayRes.languageCodes);
        // One LanguageItem is built per code, in the same order as the resource array.
        this.languages = new LanguageItem[languageCodes.length];

        for (int i = 0; i < languageCodes.length; i++) {
            String code = languageCodes[i];
            LanguageItem language = new LanguageItem(activity, code);
            this.languages[i] = language;
        }
    }
    // Loads or initializes saved languages
    private void loadSavedLanguages() {
        this.savedLanguages = PrefKeys.getSavedLanguages(this.activity);
        // With no saved list yet, the list is seeded with the current first and second languages
        // and then read back from preferences.
        if (this.savedLanguages == null) {
            LanguageItem language1 = PrefKeys.getFirstLanguage(this.activity);
            LanguageItem language2 = PrefKeys.getSecondLanguage(this.activity);
            PrefKeys.addSavedLanguage(this.activity, language1);
            PrefKeys.addSavedLanguage(this.activity, language2);
            this.savedLanguages = PrefKeys.getSavedLanguages(this.activity);
        }
    }
    // Shows the language selection dialog
    private void pickLanguage(int slot) {
        // The slot is remembered because the result arrives later in onLanguagePicked. Its field
        // starts at 0, so a pick that arrives before any slot click throws there.
        selectingSlot = slot;
        LanguageItem currentLanguage;
        if (slot == 1) {
            currentLanguage = PrefKeys.getFirstLanguage(this.activity);
        } else {
            currentLanguage = PrefKeys.getSecondLanguage(this.activity);
        }

        // The slot's current language is passed to the picker together with both lists.
        LanguagePickerHelper.show(this.activity, currentLanguage, this.languages, this.savedLanguages);
    }

    @Override
    public void onSecondLanguageClicked(RelativeLayout button) {
        pickLanguage(2);
    }

    // Applies the selected language to the UI and preferences
    @Override
    public void onLanguagePicked(LanguageItem language) {
        LanguagePickerHelper.hide(activity);
        // Custom languages are applied to the slot but not added to the saved list.
        if (!language.isCustom()) {
            PrefKeys.addSavedLanguage(activity, language);
        }

        // For either slot, the preference is written first, then the bar label, then the card
        // list.
        if (selectingSlot == 1) {
            PrefKeys.setFirstLanguage(activity, language);
            languageBar.setFirstLanguage(language.getName());
            cardList.updateFirstLanguage(language);
        } else if (selectingSlot == 2) {
            PrefKeys.setSecondLanguage(activity, language);
            languageBar.setSecondLanguage(language.getName());
            cardList.updateSecondLanguage(language);
        } else {
            throw new IllegalStateException("selectingLanguage has unknown value: " + selectingSlot);
        }
    }

    // Swaps the two languages
    @Override
    public void onSwapClicked(View button) {
        // Both languages are read before either is written, so the second write does not pick up
        // the first.
        LanguageItem language1 = PrefKeys.getFirstLanguage(activity);
        LanguageItem language2 = PrefKeys.getSecondLanguage(activity);
        PrefKeys.setFirstLanguage(activity, language2);
        PrefKeys.setSecondLanguage(activity, language1);
        // The bar labels are not set here. onAnimationEnd calls updateLanguages, which reads the
        // swapped pair from preferences.
        languageBar.animateSwap();
        cardList.swapLanguages(language2, language1);
    }
    // Opens dialog for first language
    @Override
    public void onFirstLanguageClicked(RelativeLayout container) {
        pickLanguage(1);
    }
    // Refreshes UI with current languages
    @Override
    public void updateLanguages() {
        LanguageItem first = PrefKeys.getFirstLanguage(activity);
        LanguageItem second = PrefKeys.getSecondLanguage(activity);

        languageBar.setFirstLanguage(first.getName());
        languageBar.setSecondLanguage(second.getName());

        // Both slots are made switchable again on every refresh.
        languageBar.setFirstLanguageSwitchable(true);
        languageBar.setSecondLanguageSwitchable(true);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        updateLanguages();
    }
}
