/*
 * Gives subclasses a future backed by a private Guava AbstractFuture. Subclasses finish it with
 * setValue or setFailure. Callers wait, cancel or add listeners through the ListenableTask
 * methods, and each of these goes straight to that one inner future. A cancel with interruption
 * reaches the subclass through onInterrupt.
 */
package app.futures;

import com.google.common.util.concurrent.AbstractFuture;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class AbstractTaskFuture<V> implements ListenableTask<V> {

    private class LocalFuture extends AbstractFuture<V> {

        @Override
        protected void interruptTask() {
            // Guava calls this only when cancel(true) succeeds; the default hook does nothing.
            AbstractTaskFuture.this.onInterrupt();
        }

        /**
         * Overriding set and setException in this package lets the enclosing class call these
         * protected Guava methods.
         */
        @Override
        protected boolean set(V value) {
            return super.set(value);
        }

        @Override
        protected boolean setException(Throwable throwable) {
            return super.setException(throwable);
        }
    }

    private final LocalFuture delegate = new LocalFuture();

    ListenableFuture<V> asListenableFuture() {
        return this.delegate;
    }

    @Override
    public void addListener(Runnable runnable, Executor executor) {
        this.delegate.addListener(runnable, executor);
    }

    protected void onInterrupt() {
    }

    @Override
    public boolean cancel(boolean b) {
        return this.delegate.cancel(b);
    }

    /**
     * Returns false once the future holds a result, failure or cancellation, so only the first
     * completion counts.
     */
    protected boolean setValue(V value) {
        return this.delegate.set(value);
    }

    protected boolean setFailure(Throwable t) {
        return this.delegate.setException(t);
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
