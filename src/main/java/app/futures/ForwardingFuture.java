/*
 * Wraps any ListenableTask so it can be passed where Guava expects a ListenableFuture. Each method
 * passes its arguments straight to the wrapped task and returns its answer, and the wrapper keeps
 * no state of its own.
 */
package app.futures;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ForwardingFuture<V> implements ListenableFuture<V> {

    /**
     * Every call, cancel included, acts on this task and not on the wrapper.
     */
    private final ListenableTask<V> delegate;

    /**
     * The constructor does no null check, so a null delegate fails on the first call.
     */
    public ForwardingFuture(ListenableTask<V> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void addListener(Runnable runnable, Executor executor) {
        this.delegate.addListener(runnable, executor);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return this.delegate.cancel(mayInterruptIfRunning);
    }

    @Override
    public V get() throws InterruptedException, ExecutionException {
        return this.delegate.get();
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.delegate.get(timeout, unit);
    }

    @Override
    public boolean isCancelled() {
        return this.delegate.isCancelled();
    }

    @Override
    public boolean isDone() {
        return this.delegate.isDone();
    }
}
