package com.fenlerel.msdict.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.fenlerel.oxfordtranslator.activity.TabActivity;

import app.peldania.RandomWordPickerTest;
import app.peldania.RandomWordPicker;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import sun.misc.Unsafe;

/** The daily word-of-the-day notification: scheduled as a job, posted when the job runs, rescheduled after boot. */
@RunWith(RobolectricTestRunner.class)
public class NotificatorTest {

    Application context;

    @BeforeClass
    public static void startServer() throws Exception {
        RandomWordPickerTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        RandomWordPickerTest.stopServer();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        RandomWordPickerTest.selectEnglishGerman(context);
    }

    JobInfo pendingJob(int id) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        return scheduler.getPendingJob(id);
    }

    /** Runs the job as JobScheduler would, and hands its broadcast to the receiver as Android would. */
    void runJob(int id) throws Exception {
        Field f = Unsafe.class.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        JobParameters params = (JobParameters) ((Unsafe) f.get(null)).allocateInstance(JobParameters.class);
        ReflectionHelpers.setField(params, "jobId", id);
        Robolectric.buildService(NotificatorJobService.class).create().get().onStartJob(params);
        List<Intent> sent = shadowOf(context).getBroadcastIntents();
        Intent broadcast = sent.get(sent.size() - 1);
        assertEquals(Notificator.class.getName(), broadcast.getComponent().getClassName());
        new Notificator().onReceive(context, broadcast);
        for (int i = 0; i < 300 && notifications().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    List<Notification> notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void jobPostsTheWordOfTheDayAndItsTapOpensIt() throws Exception {
        Notificator.scheduleNotifications(context);
        JobInfo job = pendingJob(1201);
        assertEquals(NotificatorJobService.class.getName(), job.getService().getClassName());

        // the day's word, as the word of the day screen picks it (first: the job then finds its record cached,
        // while its own reload of the dictionary keeps the record downloader busy)
        String word = RandomWordPickerTest.headwordOf(context, RandomWordPickerTest.pick(context, Calendar.getInstance()));
        RandomWordPicker.rejectedCount = 0;
        runJob(job.getId());
        Notification notification = notifications().get(0);
        assertEquals("Word of the day", shadowOf(notification).getContentTitle().toString());
        assertEquals(word, shadowOf(notification).getContentText().toString());

        // once shown, the next one waits for the next 8 o'clock
        Calendar next = Calendar.getInstance();
        if (next.get(Calendar.HOUR_OF_DAY) >= 8)
            next.add(Calendar.DATE, 1);
        next.set(Calendar.HOUR_OF_DAY, 8);
        next.set(Calendar.MINUTE, 0);
        assertEquals(next.getTimeInMillis() - System.currentTimeMillis(), pendingJob(1201).getMinLatencyMillis(), 5000);

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(TabActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("com.fenlerel.msdict.intent.action.WOTD", tap.getAction());
    }

    @Test
    public void settingOffStopsTheNotification() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("word_day", false).commit();
        Notificator.scheduleNotifications(context);
        assertEquals(null, pendingJob(1201));

        runJob(1201); // a job scheduled before the switch was turned off
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void theMainScreenSchedulesTheNotificationAtStart() {
        assertEquals(null, pendingJob(1201));
        Robolectric.buildActivity(TabActivity.class).setup();
        assertFalse(pendingJob(1201) == null);
    }

    @Test
    public void bootSchedulesTheNotificationAgain() {
        assertEquals(null, pendingJob(1201));
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pendingJob(1201) == null);
    }
}
