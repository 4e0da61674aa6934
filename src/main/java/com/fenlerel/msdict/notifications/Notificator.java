/*
 * Schedules and shows two daily local notifications, a personal promo and a word of the day, plus
 * a None type that only keeps rescheduling going. scheduleNotifications works out each type's next
 * alarm time and passes it to NotificationHelper.scheduleAlarm with a job id from
 * NotificatorJobService. When the broadcast carrying the type name as its action comes back,
 * onReceive keeps the intent and waits for BaseAppActivity to call onInit. onInit loads the
 * dictionaries, then handleIntent shows the matching notification and schedules the next round, so
 * each delivery sets up the following one.
 */
package com.fenlerel.msdict.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.fenlerel.oxfordtranslator.activity.TabActivity;

import analytics3.Analytics;
import app.device.BitmapColorUtils;
import app.device.DeviceUtils;
import app.device.DimenUtils;
import app.device.WindowFlagUtils;
import app.dictionary2.DictionaryLoader;
import app.jalvirex.BaseAppActivity;
import app.lang.PromoNotifier;
import app.peldania.RandomWordPicker;
import notification.NotificationHelper;
import notification.NotificationType;
import app.res.main.IdsMain;
import app.res.main.ResourceIdBlock;
import app.res.main.ResourceIdSingleton;
import dict.msdict.DictLocation;
import dictionary2.DictionaryManager;

import androidx.core.app.NotificationCompat;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Notificator extends BroadcastReceiver implements BaseAppActivity.InitListener {
    /**
     * Set in onReceive and read in onInit, so onReceive must run before onInit.
     */
    private Intent intent;

	/**
	 * Id, name and importance all come from NotificationHelper for the type. NotificationChannel
	 * exists only from Android O, which is why its only caller runs behind that version check.
	 */
	private static NotificationChannel createChannel(NotificationType type) {
		String id = NotificationHelper.getChannelId(type);
		String name = NotificationHelper.getChannelName(type);
		int importance = NotificationHelper.getChannelImportance(type);

		NotificationChannel channel = new NotificationChannel(id, name, importance);

		return channel;
	}

	/**
	 * Registers only the Personal and WOTD channels, and creates nothing when the notification
	 * service is unavailable. The platform accepts re-creating a channel that already exists.
	 */
	private static void createNotificationChannels(Context context) {
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null) {
			List<NotificationChannel> channels = new ArrayList<>();
			channels.add(createChannel(NotificationType.Personal));
			channels.add(createChannel(NotificationType.WOTD));
			manager.createNotificationChannels(channels);
		}
	}

    /**
     * Returns IdsMain.notificationIcon, which showNotification passes as the small icon resource.
     */
    private static int getAccentColor() {
        return IdsMain.notificationIcon;
    }

	/**
	 * Today at 10:00 for Personal and Bulk, and at 08:00 for every other type, in local time. Only
	 * minutes are zeroed, so seconds and milliseconds keep their current values: a WOTD call at
	 * 14:23:45 yields today 08:00:45, a time already past.
	 */
	private static long getNotificationTime(NotificationType notificationType) {
        int hours;

		Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MINUTE, 0);
        switch (notificationType) {
            case Personal:
            case Bulk:
                hours = 10;
                break;
            default:
                hours = 8;
                break;
        }
        calendar.set(Calendar.HOUR_OF_DAY, hours);

		return calendar.getTimeInMillis();
	}

	/**
	 * Same hours as getNotificationTime but one calendar day later, e.g. 10:00 tomorrow for
	 * Personal.
	 */
	private static long getNextNotificationTime(NotificationType notificationType) {
        int hours;

		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, 1);
        calendar.set(Calendar.MINUTE, 0);
        switch (notificationType) {
            case Personal:
            case Bulk:
                hours = 10;
                break;
            default:
                hours = 8;
                break;
        }
        calendar.set(Calendar.HOUR_OF_DAY, hours);

		return calendar.getTimeInMillis();
	}

    /**
     * Dispatches on the action NotificatorJobService set. Personal shows the promo; WOTD shows the
     * word only while the setting is on; None and any other action show nothing. Rescheduling
     * follows in every case, and getAction must be non-null.
     */
    private void handleIntent(Context context, Intent intent) {
        if (intent.getAction().equals(NotificationType.Personal.toString()))
            showPersonalPromo(context);
        else if (intent.getAction().equals(NotificationType.WOTD.toString()) && shouldNotifyWotd(context))
            showWordOfDay(context);

        scheduleNotifications(context);
    }

	/**
	 * FLAG_NO_CREATE makes getBroadcast return null instead of creating anything, so a non-null
	 * result means a PendingIntent with this request code and an equal intent already exists.
	 */
	private static boolean isAlarmScheduled(Context context, int code, String action) {
		Intent intent = new Intent(action);
		PendingIntent pending = PendingIntent.getBroadcast(
				context, code, intent, WindowFlagUtils.applyFlagsForSdk(PendingIntent.FLAG_NO_CREATE, true));
		return pending != null;
	}

	/**
	 * True only before today's slot for the type, e.g. before 08:00 for WOTD.
	 */
	private static boolean isBeforeNotificationTime(NotificationType type) {
		long notificationTime = getNotificationTime(type);
		long currentTime = System.currentTimeMillis();
		return currentTime < notificationTime;
	}

	/**
	 * today is the app-age day for Personal and the epoch day for Bulk, as scheduleNotification
	 * supplies. None returns true, so scheduleNotification sets an alarm for it on every run.
	 */
	public static boolean shouldNotify(Context context, int today, NotificationType type) {
		switch (type) {
            case None:
				return true;
			case WOTD:
				return shouldNotifyWotd(context);
			case Personal:
				return PromoNotifier.shouldShowPersonalPromo(context, today);
            case Bulk:
                return PromoNotifier.isBulkPromoDay(today);
			default:
				return false;
		}
	}

	private static boolean shouldNotifyWotd(Context context) {
        // the switch of the settings screen (SettingsFragment.saveWordDayPref)
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("word_day", true);
	}

    /**
     * Posts one notification whose tap opens TabActivity with the given action. The action serves
     * as the notification tag and code as its id, so a repeat of the same pair replaces the
     * earlier notification.
     */
    private void showNotification(Context context,
								  CharSequence title,
								  CharSequence text,
								  String action,
								  int code) {
        Analytics.logNotificationShown(context, action);

        Intent intent = new Intent(context, TabActivity.class);
        intent.setAction(action);

        // FLAG_ONE_SHOT lets the content intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, 0, intent, WindowFlagUtils.applyFlagsForSdk(PendingIntent.FLAG_ONE_SHOT, true));

        // The channel comes from the code: 5 or 1, the same codes scheduleNotifications uses for
        // Personal and WOTD.
        String channelId = NotificationHelper.getChannelIdForCode(code);
		NotificationCompat.Builder builder;
        // Before Android O there are no channels, so the builder is created without a channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			builder = new NotificationCompat.Builder(context, channelId);
        } else {
			// noinspection deprecation
			builder = new NotificationCompat.Builder(context);
        }

		builder
				.setSmallIcon(getAccentColor())
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        ResourceIdSingleton.smallIcon))
                .setContentTitle(title)
				.setContentText(text)
				.setAutoCancel(true)
				.setShowWhen(true)
				.setContentIntent(pendingIntent)
				.setColor(370170);

        // A bulk promo may need a picture download, so BulkPromoThread posts it instead of this
        // thread.
        if ("com.fenlerel.msdict.intent.action.BULK_PROMO".equals(action)) {
            new BulkPromoThread(context, builder, text).start();
        } else {
            NotificationManager manager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            manager.notify(action, code, builder.build());
        }
    }

	/**
	 * Chooses one alarm time for the type and schedules it; nothing is scheduled while alarmTime
	 * stays -1. key is the preference key wasReceivedOn checks, and code is the alarm request
	 * code.
	 */
	private static void scheduleNotification(Context context,
											 NotificationType type,
											 String key,
											 int code) {
		// PromoNotifier gets days since install for Personal and days since the epoch for Bulk.
		int currentDay = DeviceUtils.getAppAgeDays(context);
        if (NotificationType.Bulk.equals(type)) {
            currentDay = DeviceUtils.getEpochDay();
        }
		int nextDay = currentDay + 1;
        long alarmTime = -1;

		boolean shownToday = NotificationHelper.hasReceivedOn(context, Calendar.getInstance(), type.toString());
		boolean alarmScheduled = isAlarmScheduled(context, code, type.toString());

		// WOTD trace, eligible today and either not yet shown or with no alarm: at 07:10 the alarm
		// is today 08:00; at 09:15 with no receipt today it is 09:45; once the word has been
		// received it moves to tomorrow 08:00.
		if (shouldNotify(context, currentDay, type) && (!shownToday || !alarmScheduled)) {
			if (isBeforeNotificationTime(type)) {
				alarmTime = getNotificationTime(type);
			} else {
				if (!wasReceivedOn(context, Calendar.getInstance(), key)) {
					// 30 * 60 * 1000 is thirty minutes in milliseconds, a catch-up slot once
					// today's time has passed.
					alarmTime = Calendar.getInstance().getTimeInMillis() + 30 * 60 * 1000;
				} else {
					if (shouldNotify(context, nextDay, type))
						alarmTime = getNextNotificationTime(type);
				}
			}
		} else {
			// Today is not eligible, or it was shown and an alarm already exists, so only tomorrow
			// is considered.
			if (shouldNotify(context, nextDay, type))
				alarmTime = getNextNotificationTime(type);
		}

		if (alarmTime != -1) {
			// A fixed job id per type lets NotificatorJobService map the job back to its type when
			// it fires.
			int jobId = NotificatorJobService.getJobIdForType(type);
			NotificationHelper.scheduleAlarm(context, alarmTime, type.toString(), code, jobId,
                    NotificatorJobService.class.getName(), Notificator.class);
		}
	}

    /**
     * prepareApp runs first, and channels are created on Android O and later. Only Personal, WOTD
     * and None are scheduled here, each with its own request code. None has a null key, so
     * wasReceivedOn treats it as received and it never takes the thirty-minute path.
     */
    public static void scheduleNotifications(Context context) {
		BaseAppActivity.prepareApp(context);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			createNotificationChannels(context);
		}

		scheduleNotification(context, NotificationType.Personal, "last-personal-received-on", 5);
		scheduleNotification(context, NotificationType.WOTD, "last-wotd-received-on", 1);
        scheduleNotification(context, NotificationType.None, null, -1);
    }

    /**
     * Shown only while BaseAppActivity.isFeatureEnabled() returns false and PromoNotifier still
     * allows the promo for today's app-age day. Title and body come from Firebase Remote Config,
     * with the body wrapped in bold HTML, and the receipt is recorded under the same key name
     * scheduleNotification passes for Personal.
     */
    private void showPersonalPromo(Context context) {
        if (!BaseAppActivity.isFeatureEnabled()) {
            int today = DeviceUtils.getAppAgeDays(context);
            if (PromoNotifier.shouldShowPersonalPromo(context, today)) {
                String title = FirebaseRemoteConfig.getInstance().getString("personal_promo_title");
                String message = FirebaseRemoteConfig.getInstance().getString("personal_promo_body");
                Spanned text = Html.fromHtml("<b>" + message + "</b>");
                showNotification(context, title, text,
                        "com.fenlerel.msdict.intent.action.PERSONAL_PROMO", 5);
				NotificationHelper.markReceivedOn(context, Calendar.getInstance(),
                        "last-personal-received-on");

				// Log event.
                Analytics.logPersonalPromoShown(context);
            }
        }
    }

    private void showWordOfDay(final Context context) {
        // marked before the word is picked: scheduleNotifications, which runs next, then waits for tomorrow
        NotificationHelper.markReceivedOn(context, Calendar.getInstance(), "last-wotd-received-on");
        RandomWordPicker.pickRandomWord(new RandomWordPicker.WordPickedCallback() {
            @Override
            public void onWordPicked(String url) {
                // The picked word arrives as a URL. DictLocation parses its query into a
                // dictionary index, and the notification text is that entry's pair title.
                int index = DictLocation.parse(Uri.parse(url).getQuery()).getIndex();
                String word = DictionaryManager.getInstance(context).getPairTitle(index);
                showNotification(context, context.getString(ResourceIdBlock.wotd_notification_title), word,
                        "com.fenlerel.msdict.intent.action.WOTD", 1);
            }
        }, context, Calendar.getInstance());
    }

    /**
     * Finishes a bulk promo off the calling thread: run fetches the optional picture, then posts
     * the notify back through a Handler.
     */
    private class BulkPromoThread extends Thread {
        private Context context;
        private NotificationCompat.Builder builder;
        private CharSequence message;
        private Handler handler;

        private BulkPromoThread(Context context, NotificationCompat.Builder builder, CharSequence message) {
            this.context = context;
            this.builder = builder;
            this.message = message;
            // Handler() binds to the Looper of the thread that builds this object, so the notify
            // runs there, and that thread must have a Looper.
            this.handler = new Handler();
        }

        /**
         * Adds a big-picture style only when Remote Config gives a parseable URL and the decoded
         * bitmap is non-null. Otherwise the builder stays as it was and a plain notification is
         * posted.
         */
        private void addBigPicture(NotificationCompat.Builder builder, CharSequence message) {
            String bigPictureUrl = FirebaseRemoteConfig.getInstance()
                    .getString("bulk_notification_big_picture");
            if (TextUtils.isEmpty(bigPictureUrl)) {
                return;
            }
            URL url = null;
            try {
                url = new URL(bigPictureUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            if (url != null) {
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                // 400 by 256 dp, converted to pixels, is the size the downloaded image is sampled
                // toward.
                int width = (int) DimenUtils.dpToPx(400);
                int height = (int) DimenUtils.dpToPx(256);
                Bitmap bigPicture = BitmapColorUtils.decodeSampledBitmap(url, width, height);
                if (bigPicture != null) {
                    bigPictureStyle.bigPicture(bigPicture);
                    bigPictureStyle.setSummaryText(message);
                    builder.setStyle(bigPictureStyle);
                    // 2 is NotificationCompat.PRIORITY_MAX, set only when the picture was added.
                    builder.setPriority(2);
                }
            }
        }

        @Override
        public void run() {
            addBigPicture(builder, message);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    NotificationManager manager = (NotificationManager) context.getSystemService(
                            Context.NOTIFICATION_SERVICE);
                    // Tag BULK_PROMO with id 2, so a later bulk promo replaces this one.
                    manager.notify("com.fenlerel.msdict.intent.action.BULK_PROMO", 2,
                            builder.build());
                }
            });
        }
    }

	/**
	 * Tells whether the date stored under key matches the calendar's day. It answers true for a
	 * null context or key, for an unparseable value, and for an empty value unless key is
	 * "last-bulk-received-on". A true answer sends scheduleNotification to tomorrow instead of the
	 * thirty-minute catch-up.
	 */
	private static boolean wasReceivedOn(Context context, Calendar calendar, String key) {
		boolean wasReceived = true;
		if (context != null && key != null) {
			SharedPreferences prefs = context.getSharedPreferences("preference-notifications", Context.MODE_PRIVATE);
			String stringDate = prefs.getString(key, "");
			if (!TextUtils.isEmpty(stringDate)) {
				// Stored as year-month-day.
				String[] elements = stringDate.split("-");
				try {
					int year = Integer.parseInt(elements[0]);
					int month = Integer.parseInt(elements[1]);
					int day = Integer.parseInt(elements[2]);

					// month is compared with Calendar.MONTH, which counts January as 0, so the
					// stored month must use the same base.
					wasReceived = year == calendar.get(Calendar.YEAR)
							&& month == calendar.get(Calendar.MONTH)
							&& day == calendar.get(Calendar.DAY_OF_MONTH);
				} catch (NumberFormatException | IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			} else {
				wasReceived = !key.equals("last-bulk-received-on");
            }
		}
		return wasReceived;
	}

    @Override
    public void onReceive(Context context, Intent intent) {
        // Work waits until the application calls onInit, and the intent is kept for that call.
        this.intent = intent;
        BaseAppActivity baseApp = (BaseAppActivity)context.getApplicationContext();
        baseApp.addInitListener(this);
    }

    @Override
    public void onInit(final BaseAppActivity baseApp) {
        // Dictionaries are loaded before handleIntent because showWordOfDay reads pair titles from
        // DictionaryManager.
        DictionaryLoader.loadDictionaries(baseApp);
        DictionaryManager.getInstance(baseApp).load(baseApp);
        handleIntent(baseApp, intent);
    }
}
