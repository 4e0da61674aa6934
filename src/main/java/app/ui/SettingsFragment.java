/*
 * Shows the app's settings screen from a preference XML and reacts to clicks on specific items by
 * comparing their keys with resource strings. Depending on the item, a click starts a dictionary
 * download or a premium request, runs an activity action, saves the word-of-day switch, wires up
 * theme changes or opens the download dialog. onResume adjusts the screen each time it returns: it
 * disables the word-of-day item, darkens the list for dark themes, picks up the activity as theme
 * listener and hides the download-dialog item when the feature is enabled. The host is cast to
 * ActivitySettings, BaseActivity or ActivityCallbacks depending on the action, so it must be each
 * of these for every branch to work.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.fenlerel.oxfordtranslator.DownloadService;
import com.fenlerel.oxfordtranslator.activity.ActivitySettings;

import app.res.main.PreferenceXmlIds;
import app.res.main.ResourceIdBlock;
import app.dictionary.LanguageEntry;
import dictionary2.DictionaryManager;
import ui.ThemeChangeListener;
import settings.PrefKeys;
import locale.BidiUtil;
import app.dictionary4.ActivityCallbacks;
import app.dictionary4.BaseActivity;
import app.dialog.DownloadDialog;
import app.jalvirex.BaseAppActivity;

public class SettingsFragment extends PreferenceFragmentCompat {

    /**
     * Set in onResume only when the activity implements ThemeChangeListener; otherwise it stays
     * null and theme changes notify nobody.
     */
    private ThemeChangeListener themeListener;

    private Preference getWordDayPref() {
        return findPreference(PrefKeys.wordOfDayKey(getActivity()));
    }

    private LanguageEntry getDictionaryManager() {
        return DictionaryManager.getInstance(getActivity()).getSelectedPair();
    }

    private void updateDownloadVisibility() {
        Preference download = findPreference(getString(ResourceIdBlock.pref_key_download_dialog));
        if (download != null) {
            // The item is removed, not hidden, so it stays gone for the life of this preference
            // screen.
            if (BaseAppActivity.isFeatureEnabled()) {
                getPreferenceScreen().removePreference(download);
            }
        }
    }

    private void handleThemeChange() {
        ListPreference pref = (ListPreference) findPreference(getString(ResourceIdBlock.pref_key_theme));

        // Seeds an empty list value from the stored theme key, so the list shows the current
        // selection when it opens.
        if (pref.getValue() == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            pref.setValue(prefs.getString("com.fenlerel.oxfordtranslator.ThemedActivity.selectedTheme", null));
        }

        // The listener is attached on the first click on the theme item and is not replaced on
        // later clicks.
        if (pref.getOnPreferenceChangeListener() == null) {
            pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (getActivity() != null) {
                        String theme = newValue.toString();

                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        // Writing, re-theming and notifying happen only when the chosen theme
                        // differs from the stored one, so picking the current theme again does
                        // nothing. commit is synchronous, so the stored value is in place before
                        // applyTheme runs.
                        boolean hasChanged = !theme.equals(prefs.getString("com.fenlerel.oxfordtranslator.ThemedActivity.selectedTheme", null));
                        if (hasChanged) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("com.fenlerel.oxfordtranslator.ThemedActivity.selectedTheme", theme);
                            editor.commit();
                            ((ActivitySettings) getActivity()).applyTheme(theme, true);

                            if (themeListener != null) {
                                themeListener.onThemeChanged();
                            }
                        }
                    }

                    // Returning true lets the list keep the new value even when the activity is
                    // gone and nothing else ran.
                    return true;
                }
            });
        }
    }

    private void saveWordDayPref() {
        boolean check = ((SwitchPreferenceCompat) findPreference(getString(ResourceIdBlock.pref_key_word_day))).isChecked();

        // save in prefs
        Context context = getActivity();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        // Stored under the literal key word_day, separately from the key the switch itself is
        // bound to.
        editor.putBoolean("word_day", check);
        editor.commit();
    }

    public void uncheckWordDay() {
        Preference pref = getWordDayPref();
        pref.setEnabled(false);
    }

    public void checkWordDay() {
        Preference pref = getWordDayPref();
        pref.setEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        LanguageEntry pair = getDictionaryManager();
        // && binds tighter than ||, so a running download disables the item even when no pair is
        // selected. uncheckWordDay only disables the item and leaves its checked state alone.
        if (pair != null && pair.isDownloaded(getActivity()) || DownloadService.isDownloading()) {
            uncheckWordDay();
        }

        if (BidiUtil.isDarkTheme(getActivity())) {
            getListView().setBackgroundColor(Color.BLACK);
        }

        if (getActivity() instanceof ThemeChangeListener) {
            themeListener = (ThemeChangeListener) getActivity();
        }

        updateDownloadVisibility();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(PreferenceXmlIds.preferences, rootKey);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        if (preference.getKey().equals(getString(ResourceIdBlock.pref_key_download))) {
            LanguageEntry pair = getDictionaryManager();
            if (BaseAppActivity.isFeatureEnabled()) {
                ((BaseActivity) getActivity()).startDownload(pair);
            } else {
                ActivityCallbacks act = (ActivityCallbacks) getActivity();
                act.requestPremium("Settings_Download");
            }
        } else if (preference.getKey().equals(getString(ResourceIdBlock.pref_key_activity_action))) {
            ((ActivitySettings) getActivity()).performPreferenceAction();
        } else if (preference.getKey().equals(getString(ResourceIdBlock.pref_key_word_day))) {
            saveWordDayPref();
        } else if (preference.getKey().equals(getString(ResourceIdBlock.pref_key_theme))) {
            handleThemeChange();
        } else if (preference.getKey().equals(getString(ResourceIdBlock.pref_key_download_dialog))) {
            DownloadDialog.show((BaseActivity) requireActivity());
        }

        // Always passes on to the default handling, so switches and lists still toggle or open
        // after the custom branch runs.
        return super.onPreferenceTreeClick(preference);
    }
}
