package threads;

import android.os.Looper;

public final class MainThreadProvider
{
    public static boolean isMainThread()
    {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
