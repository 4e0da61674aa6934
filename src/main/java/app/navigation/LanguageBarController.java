/*
 * Reacts to taps on the language bar and keeps its two labels in step with the dictionary manager.
 * With the network available, the bar shows an automatic first language against fixed English.
 * Offline, it shows the selected pair and the other pair name, with switchability taken from the
 * manager. A swap tries to change the pair, then has the search handler save, rebuild and restore
 * its search text before logging an analytics event.
 */
package app.navigation;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import analytics3.Analytics;
import app.dictionary.DictionaryDescriptor;
import app.dictionary.LanguageEntry;
import app.home.SearchResultsFragment;
import app.lang.PopupManager;
import app.res.main.ResourceIdBlock;
import app.ui.WordOfDayFragment;
import com.fenlerel.oxfordtranslator.activity.MainActivity;
import com.fenlerel.oxfordtranslator.views.LanguageBar;
import dictionary2.DictionaryManager;
import language.LanguageItem;
import app.device.ConnectivityUtil;

public class LanguageBarController implements LanguageBarListener {
    private SearchHandler contentController;
    private LanguageBar languageBar;
    private MainActivity activity;

    public LanguageBarController(
            MainActivity activity, LanguageBar languageBar, SearchHandler contentController) {
        this.activity = activity;
        this.languageBar = languageBar;
        this.contentController = contentController;
        // Registers itself so the bar's callbacks reach this object.
        languageBar.setLanguageListener(this);
    }

    @Override
    public void onSecondLanguageClicked(RelativeLayout button) {
        // The picker opens from the second language only when offline with pair 0 selected.
        // onFirstLanguageClicked tests the exact opposite condition, so in each state only one
        // side opens it.
        if (!ConnectivityUtil.isNetworkAvailable(this.activity) && DictionaryManager.getInstance((Context) this.activity).getSelectedIndex() == 0) {
            this.activity.openLanguageSelection();
        }
    }

    @Override
    public void onLanguagePicked(LanguageItem langItem) {

    }

    @Override
    public void onSwapClicked(View button) {
        // The search text is saved before setupSearchView and restored after it, so the query
        // survives the rebuild.
        applyLanguageChange();
        contentController.saveSearchText();
        contentController.setupSearchView();
        contentController.restoreSearchText();
        Analytics.logEvent(activity, "Language_Change");
    }

    @Override
    public void onFirstLanguageClicked(RelativeLayout button) {
        if (ConnectivityUtil.isNetworkAvailable(this.activity) || DictionaryManager.getInstance((Context) this.activity).getSelectedIndex() != 0) {
            this.activity.openLanguageSelection();
        }
    }

    @Override
    public void updateLanguages() {
        if (ConnectivityUtil.isNetworkAvailable(this.activity)) {
            this.languageBar.setFirstLanguage(LanguageEntry.getAutoName(this.activity));
            this.languageBar.setSecondLanguage("English");
            this.languageBar.setFirstLanguageSwitchable(true);
            this.languageBar.setSecondLanguageSwitchable(false);
        } else {
            this.languageBar.setVisibility(View.VISIBLE);
            DictionaryManager pairMan = DictionaryManager.getInstance((Context) this.activity);
            this.languageBar.setFirstLanguage(pairMan.getSelectedTitle());
            this.languageBar.setSecondLanguage(pairMan.getOtherPairName());
            this.languageBar.setFirstLanguageSwitchable(pairMan.isSinglePair());
            this.languageBar.setSecondLanguageSwitchable(pairMan.isMultiplePair());

        }
    }

    /**
     * Needs a downloaded selected pair or a connection, and shows the no-connection message
     * otherwise. otherIndex maps 1 to 0 and anything else to 1. The switch happens only offline
     * with more than one pair entry. Online, or with a single entry, a toast reports that
     * switching is unavailable.
     */
    public void applyLanguageChange() {
        DictionaryManager manager = DictionaryManager.getInstance((Context) this.activity);
        boolean downloaded = manager.getSelectedPair().isDownloaded((Context) this.activity);
        boolean online = ConnectivityUtil.isConnected((Context) this.activity);
        if (!downloaded && !online) {
            ConnectivityUtil.showNoConnectionMessage((Context) this.activity);
        }
        if (downloaded || online) {
            int otherIndex = (DictionaryManager.getInstance((Context) this.activity).getSelectedIndex() == 1 ? 0 : 1);
            if (!ConnectivityUtil.isNetworkAvailable(this.activity) && manager.getPairEntries().size() > 1) {
                DictionaryDescriptor pairEntry = (DictionaryDescriptor) manager.getPairEntries().get(otherIndex);
                // After the download call for the other entry, the content is reapplied, the bar
                // animates, and the visible fragment is refreshed. Search results get the entry's
                // local path as their query, and word-of-day reloads its date.
                manager.download((Context) this.activity, pairEntry);
                this.contentController.applyLanguage();
                this.languageBar.animateSwap();
                Fragment current = this.activity.getCurrentFragment();
                if (current instanceof SearchResultsFragment) {
                    ((SearchResultsFragment) current).setQuery(pairEntry.getLocalPath());
                }
                if (current instanceof WordOfDayFragment) {
                    ((WordOfDayFragment) current).reloadDate();
                }
            } else {
                PopupManager.showShortToast(activity, activity.getString(ResourceIdBlock.language_switch_unavailable));
            }
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Repeats the updateLanguages logic so the labels match the manager's state once the bar's
        // animation ends.
        if (ConnectivityUtil.isNetworkAvailable(this.activity)) {
            this.languageBar.setFirstLanguage(LanguageEntry.getAutoName(this.activity));
            this.languageBar.setSecondLanguage("English");
            this.languageBar.setFirstLanguageSwitchable(true);
            this.languageBar.setSecondLanguageSwitchable(false);
        } else {
            this.languageBar.setVisibility(View.VISIBLE);
            DictionaryManager pairMan = DictionaryManager.getInstance((Context) this.activity);
            this.languageBar.setFirstLanguage(pairMan.getSelectedTitle());
            this.languageBar.setSecondLanguage(pairMan.getOtherPairName());
            this.languageBar.setFirstLanguageSwitchable(pairMan.isSinglePair());
            this.languageBar.setSecondLanguageSwitchable(pairMan.isMultiplePair());
        }
    }

}
