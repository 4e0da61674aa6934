/*
 * Runs a continuation on the finished task and completes the listener's result source with its
 * return value, its exception or a cancellation.
 */
package app.tasks;

final class ContinuationRunnable implements Runnable {

    final ContinuationListener owner;
    final Task task;

    ContinuationRunnable(ContinuationListener owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    public void run() {
        // A cancelled task cancels the result without calling the continuation; a failed task
        // still reaches the continuation.
        if (this.task.isCanceled()) {
            ContinuationListener.getResultSource(this.owner).setCanceled();
        } else {
            Object result = null;
            try {
                result = ContinuationListener.getContinuation(this.owner).then(this.task);
            } catch (ExecutionWrapperException e) {
                // An Exception cause is unwrapped so the result fails with it; any other cause
                // leaves the wrapper as the failure.
                if (e.getCause() instanceof Exception) {
                    ContinuationListener.getResultSource(this.owner).setException((Exception) e.getCause());
                } else {
                    ContinuationListener.getResultSource(this.owner).setException(e);
                }
                return;
            } catch (Exception e) {
                ContinuationListener.getResultSource(this.owner).setException(e);
                return;
            }

            ContinuationListener.getResultSource(this.owner).setResult(result);
        }
    }
}
