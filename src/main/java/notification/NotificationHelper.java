package notification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Calendar;

/** Notification channels, the days a notification was shown, and the alarms that show them. */
public class NotificationHelper {

	private static final String PREFS = "preference-notifications";

	public static String getChannelId(NotificationType type) {
		return "channel-" + type.toString().toLowerCase();
	}

	public static String getChannelName(NotificationType type) {
		switch (type) {
			case WOTD:
				return "Word of the day";
			case Personal:
			case Bulk:
				return "Offers";
			default:
				return "General";
		}
	}

	public static int getChannelImportance(NotificationType type) {
		return NotificationManager.IMPORTANCE_DEFAULT;
	}

	/** @param code the notification id the app posts under: 1 word of the day, 2 bulk and 5 personal promo */
	public static String getChannelIdForCode(int code) {
		switch (code) {
			case 1:
				return getChannelId(NotificationType.WOTD);
			case 2:
				return getChannelId(NotificationType.Bulk);
			case 5:
				return getChannelId(NotificationType.Personal);
			default:
				return getChannelId(NotificationType.None);
		}
	}

	private static String dateOf(Calendar calendar) {
		// year-month-day, as Notificator reads it
		return calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
	}

	public static boolean hasReceivedOn(Context context, Calendar calendar, String key) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		return dateOf(calendar).equals(prefs.getString(key, ""));
	}

	public static void markReceivedOn(Context context, Calendar calendar, String key) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, dateOf(calendar)).apply();
	}

	/**
	 * Shows the notification of {@code action} at {@code time}: from Android 8 by a job of
	 * {@code jobServiceClass} (id {@code jobId}), before that by an alarm broadcast to {@code receiver}.
	 */
	public static void scheduleAlarm(Context context, long time, String action, int code, int jobId,
									 String jobServiceClass, Class<?> receiver) {
		long delay = Math.max(0, time - System.currentTimeMillis());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			JobInfo job = new JobInfo.Builder(jobId, new ComponentName(context.getPackageName(), jobServiceClass))
					.setMinimumLatency(delay)
					.build();
			JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
			scheduler.schedule(job);
		} else {
			Intent intent = new Intent(context, receiver);
			intent.setAction(action);
			PendingIntent pending = PendingIntent.getBroadcast(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarms.set(AlarmManager.RTC_WAKEUP, time, pending);
		}
	}
}
