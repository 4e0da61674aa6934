package concurrent;

import com.fenlerel.android.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/** Holds actions back (a debug switch blocks chosen server answers) until {@link #release()} lets them run on the main thread. */
public class TokenRequest
{
    private final List<Runnable> held = new ArrayList<>();

    public synchronized void hold(Runnable action)
    {
        held.add(action);
    }

    public synchronized void release()
    {
        for (Runnable action : held)
            BaseApplication.handler.post(action);
        held.clear();
    }
}
