/*
 * Holds global debug switches. assertTrue calls the empty reportFailure hook and then throws
 * AssertionError when the condition is false, and log prints only while both flags are true.
 */
package app.debug;

public final class Debug
{
    public static boolean enabled = true;

    private static boolean logEnabled = true;

    public static final void assertTrue(boolean b)
    {
        if (enabled && !b) {
            reportFailure("Assertion failed!");
            throw new AssertionError();
        }
    }

    public static void reportFailure(String failure)
    {
    }

    public static final void setEnabled(boolean enabled)
    {
        Debug.enabled = enabled;
        notifyChanged();
    }

    public static void notifyChanged()
    {
    }

    public static void log(String tag, String message)
    {
        if (!enabled || !logEnabled) {
            return;
        }
        // No separator is added between the tag and the message.
        System.out.println(tag + message);
    }
}
