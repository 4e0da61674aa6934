package concurrent;

/** A background thread that runs {@link #doInBackground()}. */
public abstract class WorkerThread extends Thread
{
    protected abstract void doInBackground();

    @Override
    public void run()
    {
        doInBackground();
    }
}
