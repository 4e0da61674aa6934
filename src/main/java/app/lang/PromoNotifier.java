/*
 * Decides whether a discount promotion applies today and builds its texts from remote config. A
 * bulk promo runs on one configured calendar day; on other days a personal promo recurs on app-age
 * days at a configured interval. isPromoActive chooses between the two, and the text methods
 * return empty strings when it is false.
 */
package app.lang;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Calendar;

import app.device.DeviceUtils;
import app.res.main.ResourceIdBlock;

public class PromoNotifier {

	public static final String TAG = "jf.d";

	private static int getBulkNotificationDay() {

		String dateText = FirebaseRemoteConfig.getInstance()
		                                       .getString("bulk_notification_date");

		return parseDateToDays(dateText, false);
	}

	public static String getDiscountText(Context context) {

		if (!isPromoActive(context)) {

			return "";
		}

		int epochDay = DeviceUtils.getEpochDay();

		// On a bulk day the bulk discount is used. Otherwise the personal discount is used when
		// its product is "auto", and the fixed "50" in all other cases.
		return (isBulkPromoDay(epochDay)) ? FirebaseRemoteConfig.getInstance()
		                                                             .getString("bulk_notification_discount") :
				(isPersonalAutoEnabled()) ? FirebaseRemoteConfig.getInstance()
				                                                                     .getString("personal_notification_discount") : "50";
	}

	public static String getDiscountMessage(Context context, boolean immediate) {

		if (!isPromoActive(context)) {

			return "";
		}

		String result = "";
		int epochDay = DeviceUtils.getEpochDay();

		if (isBulkPromoDay(epochDay)) {

			try {

				// Example: a discount of 30 with immediate set gives " 30% off now!". If the read
				// throws, the message stays empty.
				result = " " + FirebaseRemoteConfig.getInstance().getLong("bulk_notification_discount") + "% off";

				result += immediate ? " now!" : "!";

			} catch (Exception ex) {

				Log.e(TAG, "Cannot parse discount.");
			}

		} else {

			// Non-bulk days use the fixed localized text instead of a number.
			String message = context.getString(ResourceIdBlock.personal_discount_text);

			result = message;

			result += immediate ? " now!" : "!";
		}

		return result;
	}

	private static int offsetByBaseDay(Context context, int dayIndex) {

		// Turns an app-age day into an epoch day by adding the install day, so it can be compared
		// with the bulk day.
		int offsetValue = DeviceUtils.getInstallDay(context);

		return dayIndex + offsetValue;
	}

	// Parses "year-month-day" into days since the epoch, taken at noon
	private static int parseDateToDays(String text, boolean monthGrouping) {

		// Returns 0 for text without exactly three parts, or with a part that fails to parse.
		int result = 0;
		String[] tokens = text.split("-");

		if (tokens.length == 3) {

			try {

				int year = Integer.parseInt(tokens[0]);
				int month = Integer.parseInt(tokens[1]);
				int day = Integer.parseInt(tokens[2]);
				Calendar calendar = Calendar.getInstance();

				calendar.set(Calendar.YEAR, year);
				// Calendar months start at 0, so the month is lowered by one unless monthGrouping
				// is set.
				calendar.set(Calendar.MONTH, (monthGrouping) ? month : month - 1);
				calendar.set(Calendar.DAY_OF_MONTH, day);
				// Noon keeps the millisecond count away from a midnight boundary when it is
				// divided into whole days.
				calendar.set(Calendar.HOUR_OF_DAY, 12);

				long millis = calendar.getTimeInMillis();

				result = (int) (millis / 86400000L);

			} catch (Exception ex) {

				ex.printStackTrace();
			}
		}

		return result;
	}

	public static String getPromoTitle(Context context) {

		String discount = getDiscountText(context);
		String result = String.format(context.getResources().getString(ResourceIdBlock.promo_title_format), discount);

		return result;
	}

	public static String getPromoBody(Context context) {

		String discount = getDiscountText(context);
		String result = String.format(context.getResources().getString(ResourceIdBlock.promo_body_format), discount);

		return result;
	}

	public static boolean isBulkPromoDay(int day) {

		FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
		String type = remoteConfig.getString("bulk_notification_type");
		String inappProductId = remoteConfig.getString("bulk_notification_inapp");
		boolean notificationEnabled = type != null && type.equals("promo");
		boolean productExists = !TextUtils.isEmpty(inappProductId);
		boolean bulkPromoEnabled = true;

		// A bulk notification of type promo needs an in-app product id; other types are not
		// blocked.
		if (notificationEnabled && !productExists) {

			bulkPromoEnabled = false;
		}

		return day == getBulkNotificationDay() && bulkPromoEnabled;
	}

	public static boolean shouldShowPersonalPromo(Context context, int dayIndex) {

		boolean shouldSkipForBulk = isBulkPromoDay(offsetByBaseDay(context, dayIndex));
		int daysPerIteration = 7;

		try {

			daysPerIteration = (int) FirebaseRemoteConfig.getInstance()
			                                             .getLong("personal_promo_interval");

		} catch (Exception ex) {

			Log.e(TAG, "Error parsing personal promo interval");
		}

		// A zero interval falls back to 7, which also keeps the remainder below from dividing by
		// zero.
		if (daysPerIteration == 0) {

			daysPerIteration = 7;
		}

		int firstDayIndex = 0;

		try {

			firstDayIndex = (int) FirebaseRemoteConfig.getInstance()
			                                           .getLong("personal_promo_first_day");

		} catch (Exception ex) {

			Log.e(TAG, "Error parsing personal promo first day");
		}

		// Example with first day 3 and interval 7: days 3, 10 and 17 match.
		boolean isInInterval = (dayIndex - firstDayIndex) == 0 || ((dayIndex - firstDayIndex) % daysPerIteration) == 0;
		// With no positive first day, multiples of the interval counted from install also match.
		boolean fromInstall = firstDayIndex <= 0 && (dayIndex % daysPerIteration) == 0;
		boolean isValidPayload = isInInterval || fromInstall;
		// Day 0 never shows a personal promo.
		boolean isValidDay = dayIndex != 0;
		boolean displayPersonal = isValidDay && isValidPayload && !shouldSkipForBulk;

		return displayPersonal;
	}

	public static boolean isPersonalAutoEnabled() {

		String inappProductId = FirebaseRemoteConfig.getInstance()
		                                                 .getString("personal_notification_inapp");

		return "auto".equals(inappProductId);
	}

	public static boolean isPromoActive(Context context) {

		int epochDay = DeviceUtils.getEpochDay();

		// On a bulk day only the promo type counts; on other days the personal schedule is checked
		// against the app's age in days.
		return (isBulkPromoDay(epochDay)) ?

				FirebaseRemoteConfig.getInstance()
				                          .getString("bulk_notification_type")
				                          .equals("promo") : shouldShowPersonalPromo(context, DeviceUtils.getAppAgeDays(context));
	}
}
