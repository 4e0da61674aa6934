/*
 * Completion callback that runs a value-returning continuation on the given executor through
 * ContinuationRunnable, which writes the outcome into resultSource.
 */
package app.tasks;

import java.util.concurrent.Executor;

final class ContinuationListener<TResult, TContinuationResult> implements OnCompleteListener<TResult> {

    private final Executor executor;
    private final Continuation<TResult, TContinuationResult> continuation;
    private final TaskCompletionSource<TContinuationResult> resultSource;

    public ContinuationListener(Executor executor, Continuation<TResult, TContinuationResult> continuation,
                                TaskCompletionSource<TContinuationResult> resultSource) {
        this.executor = executor;
        this.continuation = continuation;
        this.resultSource = resultSource;
    }

    /**
     * Static accessors let ContinuationRunnable reach the continuation and the result source.
     */
    static Continuation getContinuation(ContinuationListener owner) {
        return owner.continuation;
    }

    static TaskCompletionSource getResultSource(ContinuationListener owner) {
        return owner.resultSource;
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        // Runs for every outcome, so cancelled and failed tasks also reach the runnable.
        executor.execute(new ContinuationRunnable(this, task));
    }
}
