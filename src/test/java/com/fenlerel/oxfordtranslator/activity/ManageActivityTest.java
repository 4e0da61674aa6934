package com.fenlerel.oxfordtranslator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.res.main.ResourceIdTable;
import dictionary2.DictionaryManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** "Manage space": the sizes it shows, and deleting the offline dictionary. */
@RunWith(RobolectricTestRunner.class)
public class ManageActivityTest {

    /** Confirms the dialog; the screen then ends the process, which the test stops at System.exit. */
    static void confirmAndExit(AlertDialog dialog) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            fail("the process goes on");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void showsTheSizesAndDeletesTheOfflineDictionary() throws Exception {
        String dataDir = DictionaryManager.getInstance(RuntimeEnvironment.getApplication()).getDataDirectory();
        for (File f : new File(dataDir).listFiles())
            f.delete(); // dictionaries other tests downloaded
        File dictionary = new File(dataDir, "ManageActivityTest.pdb");
        Files.write(dictionary.toPath(), new byte[2 * 1024 * 1024]);

        ManageActivity activity = Robolectric.buildActivity(ManageActivity.class).setup().get();
        assertEquals("2.00 MB", ((TextView) activity.findViewById(ResourceIdTable.databaseSize)).getText().toString());
        String total = ((TextView) activity.findViewById(ResourceIdTable.totalSize)).getText().toString();
        assertTrue(total, Float.parseFloat(total.replace(" MB", "")) >= 2);

        activity.findViewById(ResourceIdTable.deleteDatabase).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("2.00 MB will be deleted.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        confirmAndExit(dialog);
        assertFalse(dictionary.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteAllDataKeepsTheUsageCounters() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("COUNTER_PREFERENCES", Context.MODE_PRIVATE).edit().putInt("words", 3).commit();
        context.getSharedPreferences("oxford-translator-bookmarks", Context.MODE_PRIVATE).edit().putString("tree", "{}").commit();
        File saved = new File(context.getFilesDir(), "history.json");
        Files.write(saved.toPath(), new byte[10]);
        File prefs = new File(context.getFilesDir().getParentFile(), "shared_prefs");

        ManageActivity activity = Robolectric.buildActivity(ManageActivity.class).setup().get();
        activity.findViewById(ResourceIdTable.deleteAppData).performClick();
        confirmAndExit((AlertDialog) ShadowDialog.getLatestDialog());
        assertFalse(saved.exists());
        assertFalse(new File(prefs, "oxford-translator-bookmarks.xml").exists());
        assertTrue(new File(prefs, "COUNTER_PREFERENCES.xml").exists());
    }
}
