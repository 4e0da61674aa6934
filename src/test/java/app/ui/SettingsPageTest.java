package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.fenlerel.oxfordtranslator.activity.TabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs2.SoundPrefs;
import app.promo.SubscribeFragment;
import app.res.main.ResourceIdTable;

/** The settings page of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {

    TabActivity openSettings() {
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        // the toolbar's overflow menu, as a user opens it
        Toolbar toolbar = tabs.findViewById(ResourceIdTable.toolbar);
        assertTrue(toolbar.isShown() && toolbar.getMenu().performIdentifierAction(ResourceIdTable.settings, 0));
        return tabs;
    }

    @Test
    public void aFreeUsersOfflineRowOpensThePremiumScreen() {
        TabActivity tabs = openSettings();
        tabs.findViewById(ResourceIdTable.upgradeRow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(tabs.getSupportFragmentManager().findFragmentByTag(SubscribeFragment.TAG));
    }

    @Test
    public void voiceAndAutoPlayChosenOnThePageAreKept() {
        TabActivity tabs = openSettings();
        assertTrue(((SwitchCompat) tabs.findViewById(ResourceIdTable.autoPlaySwitch)).isChecked());

        tabs.findViewById(ResourceIdTable.autoPlayRow).performClick();
        tabs.findViewById(ResourceIdTable.femaleVoiceRow).performClick();
        assertTrue(SoundPrefs.isFemaleVoice(tabs));

        tabs.onBackPressed();
        shadowOf(tabs).clickMenuItem(ResourceIdTable.settings);
        assertFalse(((SwitchCompat) tabs.findViewById(ResourceIdTable.autoPlaySwitch)).isChecked());
        assertFalse(SoundPrefs.isAutoPlay(tabs));
    }

    @Test
    public void helpOpensTheHelpPageWithTheFreeLicence() {
        TabActivity tabs = openSettings();
        tabs.findViewById(ResourceIdTable.helpRow).performClick();

        Intent browser = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        Uri page = browser.getData();
        assertEquals("https://www.fenlerel.com/oxfordtranslator/help", page.buildUpon().clearQuery().build().toString());
        assertEquals("Free", page.getQueryParameter("license"));
    }

    @Test
    public void rateOnADeviceWithoutAStoreKeepsThePageOpen() {
        TabActivity tabs = openSettings();
        shadowOf(tabs.getApplication()).checkActivities(true);
        tabs.findViewById(ResourceIdTable.rateRow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabs.findViewById(ResourceIdTable.rateRow).isShown());
    }
}
