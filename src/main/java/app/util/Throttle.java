/*
 * Keeps per-key expiry timestamps in one named preferences store and offers per-thread date
 * formatters. storeTimeOffset writes an absolute deadline that getStoredTime reads back and
 * isExpired compares with the clock.
 */
package app.util;

import prefs.PrefsStore;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

public class Throttle {


    /**
     * Each thread gets its own formatter because SimpleDateFormat keeps mutable state and must not
     * be shared across threads.
     */
    public static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        }
    };
    public static final ThreadLocal<SimpleDateFormat> DAY_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("EEE", Locale.US);
        }
    };
    public static final ThreadLocal<SimpleDateFormat> DATE_TIME_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        }
    };
    public static Long cachedValue = null;

    public static long getStoredTime(String fileName) {
        // A key that was never stored reads as 0, so isExpired reports it as expired.
        return PrefsStore.getPreferences("com.fenlerel.office.timesettings").getLong(fileName, 0);
    }


    public static void storeTimeOffset(String fileName, long offsetInMills) {
        long currentTimeMillis = System.currentTimeMillis();
        // Stores an absolute deadline: an offset of 3,600,000 saved at time T expires at T +
        // 3,600,000. An offset large enough to overflow wraps negative and reads as expired.
        long expirationTime = currentTimeMillis + offsetInMills;
        PrefsStore.putLong("com.fenlerel.office.timesettings", fileName, expirationTime);
    }

    private static final Pattern PERIOD_PATTERN = Pattern.compile("^P((\\d)*Y)?((\\d)*W)?((\\d)*D)?");

    public static boolean isExpired(String fileName) {
        return getStoredTime(fileName) < System.currentTimeMillis();
    }
}
