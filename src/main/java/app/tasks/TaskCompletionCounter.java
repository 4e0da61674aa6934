/*
 * Counts successes, failures and cancellations from a fixed number of tasks and completes a Void
 * source once all of them have reported. Each record method updates its counter and checks for
 * completion inside one lock. Because of that lock, two reports that arrive together cannot both
 * miss the total or both reach it.
 */
package app.tasks;

import java.util.concurrent.ExecutionException;

final class TaskCompletionCounter implements CompletionListener {

    private int successCount;
    private int failureCount;
    private int cancelCount;
    private Exception exception;
    private boolean cancelled;

    private final Object lock = new Object();
    private final int total;
    private final TaskCompletionSource<Void> completionSource;

    public TaskCompletionCounter(int total, TaskCompletionSource<Void> completionSource) {
        this.total = total;
        this.completionSource = completionSource;
    }

    // Completes the source once every underlying task has finished.
    private void checkComplete() {
        // Failure wins over cancellation, and cancellation wins over success. For example, a total
        // of 3 with one failure and two cancellations fails with "1 out of 3 underlying tasks
        // failed".
        int total = this.successCount + this.failureCount + this.cancelCount;
        if (total == this.total) {
            if (this.exception != null) {
                this.completionSource.setException(
                        new ExecutionException(this.failureCount + " out of " + this.total + " underlying tasks failed",
                                this.exception));
            } else if (this.cancelled) {
                this.completionSource.setCanceled();
            } else {
                this.completionSource.setResult(null);
            }
        }
    }

    @Override
    public void recordFailure(final Exception exception) {
        synchronized (this.lock) {
            this.failureCount += 1;
            // Only the most recent failure is kept as the cause.
            this.exception = exception;
            this.checkComplete();
        }
    }

    @Override
    public void recordCancellation() {
        synchronized (this.lock) {
            this.cancelCount += 1;
            this.cancelled = true;
            this.checkComplete();
        }
    }

    @Override
    public void onSuccess(Object o) {
        synchronized (this.lock) {
            this.successCount += 1;
            this.checkComplete();
        }
    }
}
