/*
 * Connects a LanguageBar view to the DictionaryManager singleton, which holds the language state;
 * the bar only displays it. The constructor registers this handler as the bar's listener. Taps on
 * either language label open the dictionary-selection screen for a result. A swap tap downloads
 * the other pair first and defers the visible swap to a callback. updateLanguages and
 * onAnimationEnd both repaint the labels, either from the manager or, in translator mode, from a
 * fixed auto-detect/English pair.
 */
package app.navigation;

import android.animation.Animator;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.fenlerel.oxfordtranslator.activity.ActivitySelectDictionary;
import com.fenlerel.oxfordtranslator.activity.TabActivity;
import com.fenlerel.oxfordtranslator.views.LanguageBar;

import analytics3.Analytics;
import app.home.SearchResultsFragment;
import app.lang.PopupManager;
import app.dictionary.DictionaryDescriptor;
import app.dictionary.LanguageEntry;
import app.device.ConnectivityUtil;
import app.res.main.ResourceIdBlock;
import dictionary2.DictionaryManager;
import language.LanguageItem;
import network.NetworkUtils;

public class LanguageBarHandler implements LanguageBarListener {
    private TabActivity activity;
    private LanguageBar languageBar;
    private QueryListener languageChangeListener;

    public LanguageBarHandler(TabActivity activity,
                              LanguageBar languageBar,
                              QueryListener languageChangeListener) {
        this.activity = activity;
        this.languageBar = languageBar;
        this.languageChangeListener = languageChangeListener;
        // Registration happens here, so bar events reach this handler as soon as it is built, and
        // the bar passed in must not be null.
        languageBar.setLanguageListener(this);
    }

    @Override
    public void onSecondLanguageClicked(RelativeLayout view) {
        Intent intent = new Intent(activity, ActivitySelectDictionary.class);
        // Both label taps share this request code, so the activity's result callback cannot tell
        // which label was tapped.
        activity.startActivityForResult(intent, 1004);
    }

    /**
     * The body is empty, so picking a language through this callback changes nothing here.
     */
    @Override
    public void onLanguagePicked(LanguageItem languageItem) {

    }

    @Override
    public void onSwapClicked(View view) {
        final DictionaryManager manager = DictionaryManager.getInstance(activity);
        // A swap is only attempted when the selected pair is already downloaded or the device is
        // online; otherwise the no-connection message is shown.
        if (manager.getSelectedPair().isDownloaded(activity) || ConnectivityUtil.isConnected(activity)) {
            // Picks the other of the first two entries: a selected index of 1 gives 0, and any
            // other value (0, for example) gives 1.
            int index = DictionaryManager.getInstance(activity).getSelectedIndex() == 1 ? 0 : 1;
            // A size of more than 1 is required, so get(index) with index 1 stays in bounds;
            // translator mode never swaps.
            if (!NetworkUtils.isTranslatorMode(activity) && (manager.getPairEntries().size() > 1)) {
                final DictionaryDescriptor pair = manager.getPairEntries().get(index);
                // Everything that makes the swap visible is deferred into the Runnable given to
                // download. In order, it notifies the listener with the new selected name,
                // animates the bar, then sets the results tab's query.
                manager.download(activity, pair, new Runnable() {
                    @Override
                    public void run() {
                        // The listener may be null, in which case only the animation and fragment
                        // update happen.
                        if (languageChangeListener != null) {
                            languageChangeListener.onQueryChanged(manager.getSelectedPairName());
                        }
                        languageBar.animateSwap();
                        Fragment fragment = activity.getCurrentTabFragment();
                        if (fragment instanceof SearchResultsFragment) {
                            SearchResultsFragment resultsFragment = (SearchResultsFragment) fragment;
                            resultsFragment.setQuery(pair.getLocalPath());
                        }
                    }
                });
            } else {
                PopupManager.showShortToast(activity, activity.getString(ResourceIdBlock.swap_unavailable));
            }
        } else {
            ConnectivityUtil.showNoConnection(activity);
        }
        // The event is logged on every tap, whether the swap ran, was refused with a toast, or
        // failed the connection check.
        Analytics.logEvent(activity, "Language_Change");
    }

    @Override
    public void onFirstLanguageClicked(RelativeLayout view) {
        Intent intent = new Intent(activity, ActivitySelectDictionary.class);
        activity.startActivityForResult(intent, 1004);
    }


    @Override
    public void updateLanguages() {
        // In translator mode the labels are fixed: the first is the auto-detect name and the
        // second a literal string, and only the first is switchable.
        if (NetworkUtils.isTranslatorMode(activity)) {
            languageBar.setFirstLanguage(LanguageEntry.getAutoName(activity));
            languageBar.setSecondLanguage("English (GB)");
            languageBar.setFirstLanguageSwitchable(true);
            languageBar.setSecondLanguageSwitchable(false);
        } else {
            languageBar.setVisibility(View.VISIBLE);

            DictionaryManager manager = DictionaryManager.getInstance(activity);
            // When the other pair name is "English (US)", both labels show that same name;
            // otherwise the first shows the selected title.
            if (manager.getOtherPairName().equals("English (US)")) {
                languageBar.setFirstLanguage(manager.getOtherPairName());
            } else {
                languageBar.setFirstLanguage(manager.getSelectedTitle());
            }
            languageBar.setSecondLanguage(manager.getOtherPairName());
            languageBar.setFirstLanguageSwitchable(manager.isSinglePair());
            languageBar.setSecondLanguageSwitchable(manager.isMultiplePair());
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // This repaints the same way as updateLanguages, except that the second translator label
        // comes from a string resource and the first dictionary label is always the selected
        // title.
        if (NetworkUtils.isTranslatorMode(activity)) {
            languageBar.setFirstLanguage(LanguageEntry.getAutoName(activity));
            languageBar.setSecondLanguage(activity.getString(ResourceIdBlock.english_gb));
            languageBar.setFirstLanguageSwitchable(true);
            languageBar.setSecondLanguageSwitchable(false);
        } else {
            languageBar.setVisibility(View.VISIBLE);

            DictionaryManager manager = DictionaryManager.getInstance(activity);
            languageBar.setFirstLanguage(manager.getSelectedTitle());
            languageBar.setSecondLanguage(manager.getOtherPairName());
            languageBar.setFirstLanguageSwitchable(manager.isSinglePair());
            languageBar.setSecondLanguageSwitchable(manager.isMultiplePair());
        }
    }
}
