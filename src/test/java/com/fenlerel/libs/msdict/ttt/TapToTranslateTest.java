package com.fenlerel.libs.msdict.ttt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;

import com.fenlerel.oxfordtranslator.activity.ActivitySettings;
import com.fenlerel.oxfordtranslator.activity.MainActivity;
import com.fenlerel.oxfordtranslator.activity.TabActivity;

import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.Id;
import app.home.SearchResultsFragment;
import app.jalvirex.BaseAppActivity;
import app.dictionary.LanguageEntry;
import app.dictionary2.DictionaryLoader;
import dictionary2.DictionaryManager;
import dictserver.DictionaryServer;
import lookup.TttSettings;

/** Tap-to-translate: the clipboard service, its bubble and the look-up it starts. */
@RunWith(RobolectricTestRunner.class)
public class TapToTranslateTest {

    static DictionaryServer server;
    Application app;
    TTTService service;

    @BeforeClass
    public static void startServer() throws Exception {
        server = DictionaryServer.startSample();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startService() {
        app = RuntimeEnvironment.getApplication();
        DictionaryLoader.loadDictionaries(app);
        DictionaryManager.getInstance(app).selectPair(app, LanguageEntry.findByCode("en-de"), 0); // the user's pair
        // the user is in another app
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(process));
        // as the settings start it
        TttSettings.setEnabled(app, true);
        BaseAppActivity.applyTttSettings(app);
        service = Robolectric.buildService(TTTService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
    }

    void copy(String text) {
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("text", text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void copiedWordShowsTheBubbleWhoseTapLooksItUp() throws Exception {
        TttSettings.setEnabled(app, true);
        copy("house");

        Intent bubble = shadowOf(app).getNextStartedActivity();
        assertEquals(TTTCircleActivity.class.getName(), bubble.getComponent().getClassName());

        TTTCircleActivity circle = Robolectric.buildActivity(TTTCircleActivity.class, bubble).setup().get();
        circle.findViewById(Id.tttButton).performClick();
        Intent lookup = null;
        for (int i = 0; i < 500 && lookup == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            lookup = shadowOf(app).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull("look-up started", lookup);
        assertEquals(TabActivity.class.getName(), lookup.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEARCH, lookup.getAction());
        assertEquals("house", lookup.getStringExtra(SearchManager.QUERY));

        TabActivity tabs = Robolectric.buildActivity(TabActivity.class, lookup).setup().get();
        assertTrue(tabs.getCurrentTabFragment() instanceof SearchResultsFragment);
    }

    @Test
    public void withTapToTranslateOffACopyStartsNothing() {
        TttSettings.setEnabled(app, false);
        copy("house");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theNotificationsOpenActionOpensTheTapToTranslateSettingsFromTheDrawerHost() {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(MainActivity.class.getName(), shadowOf(notification.actions[1].actionIntent).getSavedIntent().getComponent().getClassName());
        Intent open = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitySettings.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getBooleanExtra("com.fenlerel.msdict.intent.pass.TTT_ACTION", false));
    }
}
