/*
 * Gives the task's result to the owner's OnSuccessListener on the executor thread, holding the
 * owner's lock and skipping the call if the listener is null.
 */
package app.tasks;

import com.google.android.gms.tasks.Task;

final class SuccessRunnable implements Runnable {

    final SuccessListener owner;
    final Task task;

    SuccessRunnable(SuccessListener owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (SuccessListener.getLock(owner)) {
            if (SuccessListener.getListener(owner) != null)
                SuccessListener.getListener(owner).onSuccess(this.task.getResult());
        }
    }
}
