package tasks;

import java.util.concurrent.Executor;

/** Runs an action off the main thread. */
public class BackgroundTask
{
    private final Runnable action;

    public BackgroundTask(Runnable action)
    {
        this.action = action;
    }

    public void executeOnExecutor(Executor executor)
    {
        executor.execute(action);
    }
}
