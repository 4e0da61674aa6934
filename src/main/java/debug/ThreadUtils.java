/*
 * Turns failed checks into debug reactions whose strength depends on flags computed once at class
 * load. Every public check and report entry point funnels into handleAssert. For a failed
 * condition, handleAssert may send a remote report and builds an AssertError whose trace starts at
 * the caller. It logs that error, then either records or throws it under the test runner, crashes
 * the process, or posts a notification. The test-runner branch reads a per-thread marker set by
 * setSuppressed, while the warning helpers only log and skip throwables that declare themselves
 * ignorable.
 */
package debug;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Log;

import app.connect.user.FcmSettings;
import com.fenlerel.android.BaseApplication;
import androidx.core.app.NotificationCompat;
import logging.Logger;
import display.AppInfo;

import java.util.Arrays;
import java.util.Collections;

public class ThreadUtils {
    /**
     * Detected by whether the instrumentation runner class can be loaded.
     */
    public static final boolean isTestEnv = isTestRunner();
    public static final boolean testMode = isTestEnv || FcmSettings.loaded;

    static {
        // runs before testModeCrashes is initialized
        createTestChannel();
    }

    public static final boolean testModeCrashes = isTestEnv || FcmSettings.getFlag("test-mode-crashes");
    /**
     * Test mode implies reporting, so a check on reportEnabled also covers testMode.
     */
    public static final boolean reportEnabled = testMode || Logger.isDebugEnabled();
    public static final boolean debugEnabled = reportEnabled;

    private ThreadUtils() {}

    /**
     * Carries the check's message, an optional props line and the cause, and reshapes its trace
     * and text for reading and for telling issues apart.
     */
    public static class AssertError extends Error {
        private final String props;
        private final boolean nonFatal;
        private StackTraceElement[] trimmedTrace;

        private AssertError(String s, String props, boolean nonFatal, Throwable throwable) {
            super(s, throwable);
            this.props = props;
            this.nonFatal = nonFatal;
        }

        @Override
        public StackTraceElement[] getStackTrace() {
            if (null != trimmedTrace) {
                return trimmedTrace;
            }

            StackTraceElement[] stackTrace = super.getStackTrace();
            // Skips leading frames from this class and its nested classes, whose names all start
            // with its name, so the first kept frame is the code that called the check.
            int firstOurElement = 0;
            for (; firstOurElement < stackTrace.length; firstOurElement++) {
                if (!stackTrace[firstOurElement].getClassName().startsWith(ThreadUtils.class.getName())) {
                    break;
                }
            }
            // The trimmed and renamed trace is cached so the work runs once per error.
            trimmedTrace = Arrays.copyOfRange(stackTrace, firstOurElement, stackTrace.length);

            // add message hash as file name to make distinction between issues
            String message = getMessage();
            // For example, Foo.java becomes Foo.java__<hash>__; a null message puts the text null
            // between the markers.
            trimmedTrace[0] = new StackTraceElement(
                trimmedTrace[0].getClassName(),
                trimmedTrace[0].getMethodName(),
                trimmedTrace[0].getFileName() + "__" + (null != message ? message.hashCode() : null) + "__",
                trimmedTrace[0].getLineNumber()
            );
            return trimmedTrace;
        }

        @Override
        public String toString() {
            StringBuilder output = new StringBuilder();
            // The prefix is chosen by nonFatal first, then testMode; createError passes its
            // isLogTest argument as nonFatal.
            output.append(nonFatal ? "Non-Fatal " : testMode ? "Assert Error " : "[ Test Mode OFF ] " + "Assert Error ").append(getPrefixText());
            String message = getMessage();
            if (!TextUtils.isEmpty(message)) {
                output.append(": ").append(message);
            }
            if (props != null) {
                output.append("\n");
                output.append("props: [").append(props).append("]");
            }
            return output.toString();
        }
    }

    /**
     * Any non-null value on the current thread makes the test-runner branch throw instead of
     * returning false.
     */
    private static final ThreadLocal<Object> suppressAssert = new ThreadLocal<>();

    private static volatile boolean assertFlag;

    public static boolean assertTrue(boolean predicate) {
        return !handleAssert(!predicate, false, null, null);
    }

    static String getPrefixText() {
        return getPrefix();
    }

    private static String getPrefix() {
        return "!?";
    }

    public static boolean ensure(boolean predicate) {
        return handleAssert(predicate, false, null, null);
    }

    public static boolean ensureWith(boolean predicate, Object data) {
        return handleAssert(predicate, false, null, data);
    }

    /**
     * Returns true at once when the predicate holds; every failure path returns false unless the
     * test-runner branch throws.
     */
    private static boolean handleAssert(boolean predicate, boolean report, Throwable throwable, Object data) {
        if (predicate)
            return true;

        // The non-short-circuit operators evaluate the log-target check even when report is set;
        // sending also requires the current time to fall inside the 45-day window.
        if ((BaseApplication.isLogTargetEnabled("reportassrt") | report) & isWithinRecentDays()) {
            AppInfo.report(createError(data, throwable, false, false));
        }

        // Unlike the remotely reported copy above, this error carries the app props line.
        if (ThreadUtils.reportEnabled | ThreadUtils.testMode) {
            Error error = createError(data, throwable, true, false);

            if (ThreadUtils.reportEnabled)
                Log.e("MS-ASSERT", "", error);

            // Under the test runner with the flag on and no debugger attached, the error is
            // recorded (only the first is kept), and the call neither crashes nor notifies.
            if (isTestEnv && assertFlag && !Debug.isDebuggerConnected()) {
                recordFirstError(error);
                if (suppressAssert.get() != null)
                    throw error;
                return false;
            }

            if (ThreadUtils.testMode) {
                // Crashing and notifying are exclusive, and the test-mode-crashes flag decides
                // which one happens.
                if(testModeCrashes) {
                    crashProcess(error);
                } else {
                    showErrorNotification(error, data);
                }
            }
        }

        return false;
    }

    private static void crashProcess(Throwable error) {
        Thread.UncaughtExceptionHandler currentExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler is called by hand so any installed crash handler sees the error;
        // exit 99 ends the process even if the handler returns or none is installed.
        if (currentExceptionHandler != null)
            currentExceptionHandler.uncaughtException(Thread.currentThread(), error);
        System.exit(99);
    }

    private static Error createError(Object data, Throwable throwable, boolean isFatal, boolean isLogTest) {
        // describe keeps the message non-null, and props are added only for the fatal copy.
        return new AssertError(describe(data), isFatal ? getAppInfo() : null, isLogTest, throwable);
    }

    private static String getAppInfo() {
        try {
            return "app = " + getPrefix();
        } catch (Throwable ignore) {
            Log.e("MS-ASSERT", "", ignore);
            return "<failed>";
        }
    }

    /**
     * Runs the failure handling, then returns a plain AssertionError for the caller to throw.
     */
    public static Error createAssertionError() {
        handleAssert(false, false, null, null);
        return new AssertionError();
    }

    private static boolean isTestRunner() {
        try {
            Class.forName("androidx.test.runner.AndroidJUnitRunner");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static void createTestChannel() {
        // When this is reached from the static block, testModeCrashes still holds its default
        // false, so the channel is created whenever test mode is on at API level O or later.
        if (testMode && !testModeCrashes && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE))
                    .createNotificationChannels(Collections.singletonList(
                            new NotificationChannel("test_mode_channel", "TEST MODE", NotificationManager.IMPORTANCE_HIGH)
                    ));
        }
    }

    private static String describe(Object data) {
        return data != null ? data + "" : "";
    }

    public static boolean ensureReported(boolean predicate) {
        return handleAssert(predicate, true, null, null);
    }

    public static boolean ensureReportedWith(boolean predicate, Object data) {
        return handleAssert(predicate, true, null, data);
    }

    public static void reportWithData(Object data) {
        handleAssert(false, true, null, data);
    }

    public static boolean ensureNoThrowable(Throwable throwable) {
        // The result is inverted: null gives false, while a non-null throwable is handled as a
        // reported failure with it as the cause and gives true.
        return !handleAssert(throwable == null, true, throwable, null);
    }

    public static boolean ensureThrowableWith(Throwable throwable, Object data) {
        return !handleAssert(throwable == null, true, throwable, data);
    }

    public interface Ignorable {
        default boolean isIgnorable() {
            return true;
        }
    }

    public static boolean isWithinRecentDays() {
        return isWithinDays(45);
    }

    public static boolean isWithinDays(int days) {
        long now = System.currentTimeMillis();
        // With days = 45 the limit is 45 * 86,400,000 = 3,888,000,000 ms after this fixed
        // reference. The 24L keeps the product in long, since int arithmetic would overflow from
        // 25 days on. Times before the reference also count as inside the window.
        long referenceTime = 1638921600000L;
        return now - referenceTime <= days * 24L * 3600 * 1000L;
    }

    private static Error firstError = null;

    /**
     * Synchronized so that concurrent failures keep exactly the first error.
     */
    private static synchronized void recordFirstError(Error err) {
        if (firstError == null)
            firstError = err;
    }

    public static void setSuppressed(boolean suppressed) {
        suppressAssert.set(suppressed ? "yes" : null);
    }

    private static void showErrorNotification(Throwable error, Object data) {
        // title
        StackTraceElement firstTraceLine = error.getStackTrace()[0];
        // The title uses the simple name of the top trimmed frame's class, so a.b.Outer$Inner
        // becomes Outer.Inner, followed by its line number.
        String className = firstTraceLine.getClassName();
        int lastDot = className.lastIndexOf('.');
        if (lastDot > 0)
            className = className.substring(lastDot + 1);
        className = className.replace('$', '.');

        String title = "WTF:  " + className + "  " + firstTraceLine.getLineNumber();

        // text
        String text = firstTraceLine.getMethodName() + "()";
        if (data != null)
            text += "  " + data;

        // display
        Context context = BaseApplication.getInstance();
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, "test_mode_channel")
                        .setContentTitle(title)
                        .setContentText(text)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(text));

        notificationBuilder.setSmallIcon(android.R.drawable.stat_notify_error);
        notificationBuilder.setColor(16711680);

        // Before O there are no channels, so priority and defaults are set on the notification
        // itself.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            notificationBuilder.setPriority(1);
            notificationBuilder.setDefaults(-1);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id means each new notification replaces the previous one.
        notificationManager.notify(666999, notificationBuilder.build());
    }

    public static void logWarning(Throwable throwable) {
        if (!reportEnabled) {
            return;
        }

        // Ignorable throwables are skipped unless they override isIgnorable to return false.
        if (throwable instanceof Ignorable && ((Ignorable) throwable).isIgnorable()) {
            return;
        }

        Log.w("MS-DEBUG", throwable);
    }

    public static void reportNow() {
        handleAssert(false, false, null, null);
    }

    public static void reportWith(Object data) {
        handleAssert(false, false, null, data);
    }

    public static boolean ensureThrowable(Throwable throwable) {
        // Gives the same inverted result as ensureNoThrowable, but here the remote report depends
        // only on the log target.
        return !handleAssert(throwable == null, false, throwable, null);
    }

    // the names the callers use

    public static boolean check(boolean predicate) {
        return ensure(predicate);
    }

    public static boolean checkWithMessage(boolean predicate, Object data) {
        return ensureWith(predicate, data);
    }

    public static void reportIf(boolean condition) {
        // Reports when the condition is true, because ensureReported fails on a false predicate.
        ensureReported(!condition);
    }

    public static void assertFailed() {
        reportNow();
    }

    public static void reportUnexpected() {
        reportNow();
    }

    public static void reportError(Throwable throwable) {
        ensureThrowable(throwable);
    }

    public static void reportException(Throwable throwable) {
        ensureThrowable(throwable);
    }

    public static void reportThrowable(Throwable throwable) {
        ensureThrowable(throwable);
    }

    public static void reportFatal(Throwable throwable) {
        ensureNoThrowable(throwable);
    }

    public static void warn(Throwable throwable) {
        logWarning(throwable);
    }

    public static void logError(Throwable throwable) {
        logWarning(throwable);
    }

    public static void logException(Throwable throwable) {
        logWarning(throwable);
    }

    public static void logThrowable(Throwable throwable) {
        logWarning(throwable);
    }

    public static void logMessage(String message) {
        if (reportEnabled)
            Log.w("MS-DEBUG", message);
    }

    private static volatile boolean pushTokenAvailable;

    public static void setPushTokenAvailable(boolean available) {
        pushTokenAvailable = available;
    }
}
