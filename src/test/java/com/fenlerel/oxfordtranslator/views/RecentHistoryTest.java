package com.fenlerel.oxfordtranslator.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.oxfordtranslator.activity.MainActivity;
import com.fenlerel.oxfordtranslator.activity.TabActivity;

import java.time.Duration;
import java.util.Calendar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.home.HistoryStore;
import app.peldania.RandomWordPickerTest;
import app.res.main.ResourceIdTable;

/** The recent list of the home card: an entry opened in the dictionary shows there, and clearing the history empties it. */
@RunWith(RobolectricTestRunner.class)
public class RecentHistoryTest {

    @BeforeClass
    public static void startServer() throws Exception {
        RandomWordPickerTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        RandomWordPickerTest.stopServer();
    }

    @Test
    public void anOpenedEntryShowsInRecentAndClearingEmptiesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RandomWordPickerTest.selectEnglishGerman(context);
        String url = RandomWordPickerTest.pick(context, Calendar.getInstance());
        String word = RandomWordPickerTest.headwordOf(context, url);
        HistoryStore.loadHistory(context).resetAndSave(context); // the history is shared by the tests of this run

        // a headword picked in a list opens its article on the main screen
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        tabs.onItemSelected(url);
        for (int i = 0; i < 300 && HistoryStore.loadHistory(context).size() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }

        // the drawer screen starts on the home card with the recent list
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = recentList(main.get());
        assertEquals(word, ((TextView) list.getChildAt(0).findViewById(ResourceIdTable.item_title)).getText().toString());

        // the settings page clears the history; back on the home card the list holds only the premium card
        shadowOf(tabs).clickMenuItem(ResourceIdTable.settings);
        tabs.findViewById(ResourceIdTable.clearHistoryButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.pause().stop().restart().start().resume();
        list = recentList(main.get());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(null, list.getChildAt(0).findViewById(ResourceIdTable.item_title));
    }

    private static RecyclerView recentList(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(ResourceIdTable.recent_view).findViewById(ResourceIdTable.recent_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2560);
        return list;
    }
}
