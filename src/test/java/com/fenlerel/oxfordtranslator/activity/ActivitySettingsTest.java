package com.fenlerel.oxfordtranslator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Color;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.fenlerel.libs.msdict.ttt.TTTService;
import com.fenlerel.oxfordtranslator.ttt.TTTSettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import app.promo.SubscribeFragment;
import app.res.main.ResourceIdTable;
import app.ui.SettingsFragment;
import lookup.TttSettings;

/** The settings screen: the theme, the tap-to-translate page. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySettingsTest {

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

    static ActivityController<ActivitySettings> turnOnTapToTranslate() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySettings.class)
                .putExtra("com.fenlerel.msdict.intent.pass.TTT_ACTION", true);
        ActivityController<ActivitySettings> controller = Robolectric.buildActivity(ActivitySettings.class, intent).setup();
        SwitchPreferenceCompat translate = translateSwitch(controller.get());
        if (translate.callChangeListener(true))
            translate.setChecked(true);
        return controller;
    }

    static SwitchPreferenceCompat translateSwitch(ActivitySettings settings) {
        TTTSettingsFragment page = (TTTSettingsFragment) settings.getCurrentFragment();
        return page.findPreference("ttt_translate_switch");
    }

    @Test
    public void tapToTranslateTurnedOnWithoutOverlayPermissionOpensTheLookupHelp() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<ActivitySettings> settings = turnOnTapToTranslate();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.fenlerel.msdict.intent.action.SHOW_LOOKUP", next.getAction());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());

        // back from the look-up screen without the permission: the switch is off again
        settings.pause().resume();
        assertFalse(translateSwitch(settings.get()).isChecked());
        assertFalse(TttSettings.isEnabled(app));
    }

    @Test
    public void tapToTranslateTurnedOnStartsItsService() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        turnOnTapToTranslate();

        assertTrue(TttSettings.isEnabled(app));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(TTTService.class.getName(), service.getComponent().getClassName());
        assertEquals("com.fenlerel.msdict.intent.action.TTT_START", service.getAction());
    }

    @Test
    public void afterARebuildOneBackLeavesTheTapToTranslatePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySettings.class)
                .putExtra("com.fenlerel.msdict.intent.pass.TTT_ACTION", true);
        ActivityController<ActivitySettings> controller = Robolectric.buildActivity(ActivitySettings.class, intent).setup();
        controller.recreate();
        assertTrue(controller.get().getCurrentFragment() instanceof TTTSettingsFragment);

        controller.get().findViewById(ResourceIdTable.back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().getCurrentFragment() instanceof SettingsFragment);
    }

    @Test
    public void aFreeUsersDownloadRowShowsThePremiumScreen() {
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        ((SettingsFragment) settings.getCurrentFragment()).findPreference("download").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SubscribeFragment screen = (SubscribeFragment) settings.getSupportFragmentManager().findFragmentByTag(SubscribeFragment.TAG);
        assertTrue(screen.getDialog().isShowing());
    }
}
