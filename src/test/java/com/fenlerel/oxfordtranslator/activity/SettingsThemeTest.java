package com.fenlerel.oxfordtranslator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.graphics.Color;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.ui.SettingsFragment;

/** The theme picked in the settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsThemeTest {

    static int titleColor(ActivitySettings settings) {
        PreferenceFragmentCompat list = (PreferenceFragmentCompat) settings.getCurrentFragment();
        list.getListView().measure(1080, 1920);
        list.getListView().layout(0, 0, 1080, 1920);
        TextView title = list.getListView().getChildAt(0).findViewById(android.R.id.title);
        assertEquals("Theme", title.getText().toString());
        return title.getCurrentTextColor();
    }

    @Test
    public void aChangedThemeRecreatesTheScreenWithIt() {
        ActivityController<ActivitySettings> controller = Robolectric.buildActivity(ActivitySettings.class).setup();
        ActivitySettings settings = controller.get();
        assertEquals(0xDE000000, titleColor(settings));

        SettingsFragment fragment = (SettingsFragment) settings.getCurrentFragment();
        ListPreference theme = fragment.findPreference("theme");
        theme.performClick();
        if (theme.callChangeListener("dark"))
            theme.setValue("dark");

        shadowOf(Looper.getMainLooper()).idle();
        ActivitySettings recreated = controller.get();
        assertNotSame(settings, recreated);
        assertEquals(Color.WHITE, titleColor(recreated));
    }
}
