/*
 * Adapts an OnSuccessListener to a completion callback. Only a successful task schedules a
 * SuccessRunnable on the executor, and that runnable calls the listener under the same lock used
 * for the null check here.
 */
package app.tasks;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

final class SuccessListener<TResult> implements OnCompleteListener<TResult> {
    private final Object lock = new Object();
    private final Executor executor;
    private OnSuccessListener<TResult> listener;

    public SuccessListener(Executor executor, OnSuccessListener<TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    static OnSuccessListener getListener(SuccessListener owner) {
        return owner.listener;
    }

    static Object getLock(SuccessListener owner) {
        return owner.lock;
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        // Failed and cancelled tasks are ignored, so getResult is read only after success.
        if (!task.isSuccessful()) return;
        synchronized (this.lock) {
            if (this.listener == null) {
                return;
            }
        }
        executor.execute(new SuccessRunnable(this, task));
    }
}
