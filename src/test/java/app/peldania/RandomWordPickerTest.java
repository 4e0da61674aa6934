package app.peldania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import app.dictionary.LanguageEntry;
import app.dictionary2.DictionaryLoader;
import dict.msdict.DictLocation;
import dictionary.cache.FileSystemCache;
import dictionary.cache.WirelessDictionaryCache;
import dictionary2.DictionaryManager;
import dictserver.DictionaryServer;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The word of the day: the picker draws the day's headword from the dictionary on the stand-in host. */
@RunWith(RobolectricTestRunner.class)
public class RandomWordPickerTest {

    static DictionaryServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = DictionaryServer.startSample();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Selects the English-German dictionary, read over HTTP, as the app's language bar does. */
    public static DictionaryManager selectEnglishGerman(Context context) {
        DictionaryLoader.loadDictionaries(context);
        DictionaryManager manager = DictionaryManager.getInstance(context);
        WirelessDictionaryCache.stopWorker();
        manager.cancel();
        String file = LanguageEntry.findByCode("en-de").getDictionaries().get(0).getLocalPath();
        FileSystemCache.deleteCache(file, manager.getDataDirectory());
        manager.selectPair(context, LanguageEntry.findByCode("en-de"), 0);
        return manager;
    }

    /** Runs the picker for a day and waits for the word it picks. */
    public static String pick(Context context, Calendar day) throws InterruptedException {
        final String[] picked = new String[1];
        RandomWordPicker.rejectedCount = 0; // as each page of the pager does
        RandomWordPicker.pickRandomWord(url -> picked[0] = url, context, day);
        for (int i = 0; i < 500 && picked[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("a word was picked", picked[0] != null);
        return picked[0];
    }

    public static String headwordOf(Context context, String url) {
        int index = DictLocation.parse(Uri.parse(url).getQuery()).getIndex();
        return DictionaryManager.getInstance(context).getPairTitle(index);
    }

    @Test
    public void eachDayHasItsOwnWordFromTheIncludedList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DictionaryManager manager = selectEnglishGerman(context);
        List<String> included = List.of(new String(context.getAssets().open("IncludedRandomWords.txt").readAllBytes(), "UTF-8").split("\n"));

        String first = pick(context, new GregorianCalendar(2026, Calendar.MARCH, 14));
        assertTrue(first, first.startsWith(manager.getSelectedCode() + "?article&open&idx="));
        assertTrue(headwordOf(context, first), included.contains(headwordOf(context, first)));
        // the same day gives the same word; the homographs "bank (money)" etc. are never picked
        assertEquals(first, pick(context, new GregorianCalendar(2026, Calendar.MARCH, 14)));
        for (int day = 1; day <= 20; day++) {
            String word = headwordOf(context, pick(context, new GregorianCalendar(2026, Calendar.APRIL, day)));
            assertTrue(word, included.contains(word));
        }
        assertNotEquals(first, pick(context, new GregorianCalendar(2026, Calendar.MARCH, 15)));
    }
}
