package app.peldania;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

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

import app.res.main.ResourceIdTable;

/** The word of the day's day-by-day pager, opened as a tap on the daily notification opens it. */
@RunWith(RobolectricTestRunner.class)
public class WordOfDayPagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        RandomWordPickerTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        RandomWordPickerTest.stopServer();
    }

    @Test
    public void notificationTapShowsTheDaysWordAndTheArrowTheDayBefore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RandomWordPickerTest.selectEnglishGerman(context);
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        String todaysWord = RandomWordPickerTest.headwordOf(context, RandomWordPickerTest.pick(context, today));
        String yesterdaysWord = RandomWordPickerTest.headwordOf(context, RandomWordPickerTest.pick(context, yesterday));

        // the intent Notificator's notification holds
        Intent tap = new Intent(context, TabActivity.class).setAction("com.fenlerel.msdict.intent.action.WOTD");
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class, tap).setup().get();
        TextView word = tabs.findViewById(ResourceIdTable.wotd_word);
        assertEquals(todaysWord, waitForWord(word, todaysWord));

        tabs.findViewById(ResourceIdTable.wotd_prev).performClick();
        assertEquals(yesterdaysWord, waitForWord(word, yesterdaysWord));
    }

    /** The word the screen shows once it shows the expected one, or after 30 s. */
    private static String waitForWord(TextView word, String expected) throws InterruptedException {
        for (int i = 0; i < 300 && !word.getText().toString().equals(expected); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return word.getText().toString();
    }
}
