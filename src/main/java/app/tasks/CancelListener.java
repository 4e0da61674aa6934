/*
 * Adapts an OnCanceledListener to a completion callback. When a finished task turns out to be
 * cancelled, it schedules a CancelRunnable on the executor, and that runnable calls the listener.
 * The null check here and the call in CancelRunnable hold the same lock.
 */
package app.tasks;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

final class CancelListener<TResult> implements OnCompleteListener<TResult> {
    private final Object lock = new Object();
    private final Executor executor;
    private OnCanceledListener listener;

    public CancelListener(Executor executor, OnCanceledListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    /**
     * Static accessors let CancelRunnable read the listener and the lock.
     */
    static OnCanceledListener getListener(CancelListener owner) {
        return owner.listener;
    }

    static Object getLock(CancelListener owner) {
        return owner.lock;
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        if (task.isCanceled()) {
            synchronized (this.lock) {
                if (this.listener == null) {
                    return;
                }
            }
            executor.execute(new CancelRunnable(this));
        }
    }
}
