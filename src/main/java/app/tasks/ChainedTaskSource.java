/*
 * Drives a continuation that returns a Task. onComplete of the first task schedules a
 * ChainedContinuationRunnable on the executor. The success, failure and cancellation callbacks of
 * the task that the continuation returns then copy its outcome into resultSource. The static
 * accessors give the runnable the continuation and the result source.
 */
package app.tasks;

import java.util.concurrent.Executor;

final class ChainedTaskSource<TResult, TContinuationResult>
        implements ResultListener<TContinuationResult>, OnFailureListener, OnCanceledListener, OnCompleteListener {
    private final Executor executor;
    private final Continuation<TResult, Task<TContinuationResult>> continuation;

    private final TaskCompletionSource<TContinuationResult> resultSource;

    public ChainedTaskSource(Executor executor, Continuation<TResult, Task<TContinuationResult>> continuation,
                             TaskCompletionSource<TContinuationResult> resultSource) {
        this.executor = executor;
        this.continuation = continuation;
        this.resultSource = resultSource;
    }

    static Continuation getContinuation(ChainedTaskSource owner) {
        return owner.continuation;
    }

    static TaskCompletionSource getResultSource(ChainedTaskSource owner) {
        return owner.resultSource;
    }

    /**
     * Called with the returned task's failure, or directly when the continuation returns null.
     */
    @Override
    public final void setException(Exception exception) {
        this.resultSource.setException(exception);
    }

    @Override
    public final void onCanceled() {
        this.resultSource.setCanceled();
    }

    /**
     * The continuation runs on the executor, not on the thread that finished the first task.
     */
    @Override
    public final void onComplete(Task task) {
        this.executor.execute(new ChainedContinuationRunnable(this, task));
    }

    @Override
    public final void onSuccess(TContinuationResult tcontinuationResult) {
        this.resultSource.setResult(tcontinuationResult);
    }
}
