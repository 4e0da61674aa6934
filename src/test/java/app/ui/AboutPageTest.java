package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.fenlerel.oxfordtranslator.activity.TabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.res.main.ResourceIdTable;

/** The About page, opened from the settings page, and its hidden debug panel. */
@RunWith(RobolectricTestRunner.class)
public class AboutPageTest {

    @Test
    public void tenTapsOnTheTitleShowTheDebugPanel() {
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        shadowOf(tabs).clickMenuItem(ResourceIdTable.settings);
        tabs.findViewById(ResourceIdTable.aboutRow).performClick();

        TextView version = tabs.findViewById(ResourceIdTable.aboutVersion);
        assertEquals("Version 2.9.5", version.getText().toString());
        assertTrue(((TextView) tabs.findViewById(ResourceIdTable.aboutInfo)).getText().toString().contains("Tap to translate: copy a word in any app to look it up"));

        View title = tabs.findViewById(ResourceIdTable.aboutTitle);
        View panel = tabs.findViewById(ResourceIdTable.debugInfo);
        for (int i = 0; i < 9; i++)
            title.performClick();
        assertEquals(View.GONE, panel.getVisibility());

        title.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(tabs.getPackageName(), ((TextView) tabs.findViewById(ResourceIdTable.build_package_value)).getText().toString());
    }
}
