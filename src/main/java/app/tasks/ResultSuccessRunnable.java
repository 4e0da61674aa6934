/*
 * Passes the task's result, wrapped by TaskResults.ofResult, to the owner's success listener under
 * the owner's lock, and does nothing if the listener is null.
 */
package app.tasks;

import results.TaskResults;

final class ResultSuccessRunnable implements Runnable {

    final ResultSuccessListener owner;
    final Task task;

    ResultSuccessRunnable(ResultSuccessListener owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    public void run() {
        synchronized (ResultSuccessListener.getLock(owner)) {
            if (ResultSuccessListener.getListener(owner) != null)
                ResultSuccessListener.getListener(owner).onSuccess(TaskResults.ofResult(this.task.getResult()));
        }
    }
}
