/*
 * Runs a continuation that returns a Task, then links that task's outcome to the chained result
 * source.
 */
package app.tasks;

import java.util.concurrent.Executor;

final class ChainedContinuationRunnable implements Runnable {

    final ChainedTaskSource owner;
    final Task task;

    ChainedContinuationRunnable(ChainedTaskSource owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    public void run() {
        Task result;
        try {
            result = (Task) ChainedTaskSource.getContinuation(owner).then(task);
        } catch (ExecutionWrapperException e) {
            if (e.getCause() instanceof Exception) {
                ChainedTaskSource.getResultSource(owner).setException((Exception) e.getCause());
            } else {
                ChainedTaskSource.getResultSource(owner).setException(e);
            }
            return;
        } catch (Exception e) {
            ChainedTaskSource.getResultSource(owner).setException(e);
            return;
        }
        if (result == null) {
            owner.setException(new NullPointerException("Continuation returned null"));
            return;
        }
        Executor executor = TaskExecutors.DIRECT;
        // The owner listens for success, failure and cancellation of the returned task, so each
        // outcome completes the result source.
        result.addOnSuccessListener(executor, owner);
        result.addOnFailureListener(executor, owner);
        result.addOnCanceledListener(executor, owner);
    }
}
