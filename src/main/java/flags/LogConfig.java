package flags;

/** Log switches of the app's diagnostics, off unless a debug build turns one on. */
public enum LogConfig
{
    BROADCAST_RECEIVER_ERRORS,
    ACTIVITY_LIFECYCLE_LOGS,
    FENLEREL_CONNECT_LOGS,
    ANON_UTILS_LOGS,
    TRACE_UTILS_LOGS;

    public boolean enabled;
}
