package tasks;

import android.os.AsyncTask;

/** Runs work off the main thread: the action given, or {@link #runInBackground()} of a subclass. */
public class BackgroundTask extends AsyncTask<Void, Void, Void>
{
    private final Runnable action;

    public BackgroundTask()
    {
        this(null);
    }

    public BackgroundTask(Runnable action)
    {
        this.action = action;
    }

    protected void runInBackground()
    {
        if (action != null)
            action.run();
    }

    @Override
    protected final Void doInBackground(Void... params)
    {
        runInBackground();
        return null;
    }
}
