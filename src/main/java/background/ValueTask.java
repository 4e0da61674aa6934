package background;

import android.os.AsyncTask;

/** Computes a value off the main thread and hands it to {@link #onPostExecute} on the main thread. */
public abstract class ValueTask<T> extends AsyncTask<Void, Void, T>
{
    protected abstract T compute();

    @Override
    protected final T doInBackground(Void... params)
    {
        return compute();
    }
}
