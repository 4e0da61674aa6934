/*
 * Shows the TTT settings screen from an XML preference resource and writes each change into
 * TttSettings. On every resume, the switches are rebuilt from the stored settings. On Android Q
 * and later, they also reflect whether the app may draw overlays, so a permission granted in
 * system settings shows up when the user returns. Which preferences appear depends on the API
 * level: below Q the circle switch is removed, and from Q on the prompt type list is removed.
 * Turning the feature on goes through setTttEnabled.
 */
package com.fenlerel.oxfordtranslator.ttt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.fenlerel.msdict.viewer.views.MSSwitchPreference;
import com.fenlerel.oxfordtranslator.activity.MainActivity;

import analytics3.Analytics;

import app.jalvirex.BaseAppActivity;

import app.res.main.PreferenceXmlIds;

import locale.BidiUtil;

import lookup.TttSettings;

public class TTTSettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener
{
	/**
	 * Returns a new fragment that carries an empty argument bundle.
	 */
	public static Fragment newInstance()
    {
        Bundle args = new Bundle();
        Fragment fragment = new TTTSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //region PreferenceFragmentCompat methods

	@Override
	public void onResume()
	{
		super.onResume();

		// This runs on every resume, not only on creation, so the switches are reset from the
		// stored settings and the current overlay permission each time the screen comes back.
		setupTranslateSwitch();
		setupPromptType();

		if (BidiUtil.isDarkTheme(getActivity())) {
			getListView().setBackgroundColor(Color.BLACK);
		}
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
	{
		//set preferences from xml
		setPreferencesFromResource(PreferenceXmlIds.ttt_settings, rootKey);
		setHasOptionsMenu(false);
	}

	//endregion

	//region OnPreferenceChangeListener

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		// Dispatches by preference key, and unlisted keys change nothing. It always returns true,
		// so the preference keeps the new value. Example: on Q or later without overlay
		// permission, turning the translate switch on enables the circle switch, opens the main
		// screen and records the request, while TttSettings stays disabled. The next onResume then
		// shows the switch off again if the permission is still missing.
		String key = preference.getKey();
		switch (key)
		{
			case "ttt_prompt_type":
				onPromptTypeChanged(preference, newValue);
				break;
			case "ttt_circle_switch":
				TttSettings.setCircleEnabled(getActivity(), Boolean.valueOf(newValue.toString()));
				break;
			case "ttt_translate_switch":
				boolean newSwitchBoolValue = Boolean.valueOf(newValue.toString());
				// The circle switch is usable only while translation is on, so its enabled state
				// follows the new value before the feature itself is toggled.
				updateCircleSwitch(newSwitchBoolValue);
				setTttEnabled(getActivity(), newSwitchBoolValue);
				break;
		}

		return true;
	}

	//endregion

	//region onPreferenceChange
	private void onPromptTypeChanged(Preference preference, Object newValue)
	{
		String stringValue = newValue.toString();
		TttSettings.setPromptType(getActivity(), stringValue);
		Analytics.logEvent(getActivity(), "TTT_Settings_Prompt_Type_Changed");
	}
	//endregion

	//region private

	private void setupTranslateSwitch()
	{
		Preference translateSwitch = findPreference("ttt_translate_switch");
		// The instanceof check also skips all setup when the preference is not on the screen.
		if (translateSwitch instanceof MSSwitchPreference)
		{
            MSSwitchPreference switchTranslatePreference = (MSSwitchPreference) translateSwitch;
            switchTranslatePreference.setOnPreferenceChangeListener(this);
			switchTranslatePreference.setChecked(TttSettings.isEnabled(getActivity()));
            // On Q and later the stored flag is not enough: without overlay permission the switch
            // is shown off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (!Settings.canDrawOverlays(getActivity())) {
                    switchTranslatePreference.setChecked(false);
                }
            }
            // Uses the switch's displayed state, after the permission override, to decide whether
            // the circle switch is usable.
            updateCircleSwitch(switchTranslatePreference.isChecked());
		}
	}

	private void updateCircleSwitch(boolean isChecked)
	{
		Preference circleSwitch = findPreference("ttt_circle_switch");
		// Below Q the circle option is removed from the screen. Later calls then find nothing and
		// skip it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
        {
            if (getPreferenceScreen() != null && circleSwitch != null)
            {
                getPreferenceScreen().removePreference(circleSwitch);
            }
		}
		else if (circleSwitch instanceof MSSwitchPreference)
		{
			MSSwitchPreference circleSwitchPreference= (MSSwitchPreference)circleSwitch;
            circleSwitchPreference.setChecked(TttSettings.isCircleEnabled(getActivity()));
            // The switch takes its value from storage, but it can be changed only while
            // translation is on.
            circleSwitchPreference.setEnabled(isChecked);
            circleSwitchPreference.setOnPreferenceChangeListener(this);
		}
	}

	private void setupPromptType()
	{
		Preference promptSwitch = (ListPreference) findPreference("ttt_prompt_type");
		// From Q on, the prompt type list is removed. Below Q it gets this fragment as its change
		// listener.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && promptSwitch != null)
		{
			getPreferenceScreen().removePreference(promptSwitch);
		}
		else if (promptSwitch != null)
		{
			promptSwitch.setOnPreferenceChangeListener(this);
		}

	}

	public static void setTttEnabled(final Context context, final boolean enable)
	{
        // Only turning the feature on, on Q or later, without overlay permission takes this
        // branch. In that case nothing is stored as enabled. Turning it off always goes to the
        // second branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && enable && !Settings.canDrawOverlays(context)) {
            // no overlay permission yet: open the lookup screen and remember the request
            Intent intent = new Intent("com.fenlerel.msdict.intent.action.SHOW_LOOKUP", null, context, MainActivity.class);
            context.startActivity(intent);
            TttSettings.setEnableRequested(context, true);
        } else {
            // Stores the new value, calls prepareApp with the context and logs which way the
            // setting went.
            TttSettings.setEnabled(context, enable);
            BaseAppActivity.prepareApp(context);
            Analytics.logEvent(context, enable ? "TTT_Settings_Enabled" : "TTT_Settings_Disabled");
        }
	}

    //endregion
}
