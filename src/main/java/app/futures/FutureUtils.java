/*
 * Bridges ListenableTask and Guava. addCallback turns a task into a ListenableFuture and gives
 * Guava an adapter that forwards to a FutureCallback2. failedFuture and completedFuture wrap
 * Guava's already-finished futures as tasks.
 */
package app.futures;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

public final class FutureUtils {

    public static <V> void addCallback(ListenableTask<V> future, final FutureCallback2<? super V> callback, Executor executor) {
        ListenableFuture<V> listenableFuture = asListenableFuture(future);
        // Guava runs one of these methods on the given executor after the future finishes; a
        // cancellation reaches onFailure as a CancellationException.
        Futures.addCallback(listenableFuture, new FutureCallback<V>() {
            @Override
            public void onFailure(Throwable throwable) {
                callback.onFailure(throwable);
            }

            @Override
            public void onSuccess(V value) {
                callback.onSuccess(value);
            }
        }, executor);
    }

    public static <V> ListenableTask<V> failedFuture(Throwable throwable) {
        return new ImmediateFuture<>(Futures.immediateFailedFuture(throwable));
    }

    public static <V> ListenableTask<V> completedFuture(V value) {
        return new ImmediateFuture<>(Futures.immediateFuture(value));
    }

    /**
     * Uses the inner Guava future of an AbstractTaskFuture directly and wraps any other task in a
     * ForwardingFuture.
     */
    private static <V> ListenableFuture<V> asListenableFuture(ListenableTask<V> future) {
        return (ListenableFuture<V>)(future instanceof AbstractTaskFuture ?
                ((AbstractTaskFuture)future).asListenableFuture() :
                new ForwardingFuture<>(future));
    }
}
