package logging;

import android.util.Log;

public final class Logger
{
    public static void log(int priority, String tag, String message)
    {
        Log.println(priority, tag, message);
    }

    public static void info(String tag, String message)
    {
        Log.i(tag, message);
    }

    public static boolean isDebugEnabled()
    {
        return Log.isLoggable("MS-DEBUG", Log.DEBUG);
    }

    public static void debug(String tag, String message)
    {
        Log.d(tag, message);
    }

    public static void logException(String tag, String message, Throwable t)
    {
        Log.e(tag, message, t);
    }
}
