/*
 * Presents a Guava ListenableFuture as a ListenableTask by forwarding every Future and listener
 * call to it.
 */
package app.futures;

import com.google.common.util.concurrent.ForwardingListenableFuture;
import com.google.common.util.concurrent.ListenableFuture;

public class ImmediateFuture<V> extends ForwardingListenableFuture.SimpleForwardingListenableFuture<V>
        implements ListenableTask<V> {

    public ImmediateFuture(ListenableFuture<V> delegate) {
        super(delegate);
    }
}
