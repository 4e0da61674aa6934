package threads;

import android.os.Looper;

public final class MainThreadProvider
{
    public static boolean isMainThread()
    {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean onMainThread()
    {
        return isMainThread();
    }

    /** Runs the actions in order on the main thread: now when called there, else posted. */
    public static void runOrPost(Runnable... actions)
    {
        if (isMainThread())
        {
            for (Runnable action : actions)
                action.run();
        }
        else
            new android.os.Handler(Looper.getMainLooper()).post(() -> runOrPost(actions));
    }
}
