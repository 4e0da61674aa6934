/*
 * Keeps, per EventExecutor, an address resolver and a listener on that executor's termination
 * future, in identity-keyed maps that share the resolvers map's monitor as their lock. close
 * empties both maps under that lock, then detaches the listeners and closes the resolvers outside
 * it.
 */
package net.rallarex;

import io.grpc.netty.shaded.io.netty.util.internal.logging.InternalLogger;
import io.grpc.netty.shaded.io.netty.util.internal.logging.InternalLoggerFactory;

import java.io.Closeable;
import java.net.SocketAddress;
import java.util.IdentityHashMap;
import java.util.Map;

import io.grpc.netty.shaded.io.netty.util.concurrent.EventExecutor;
import io.grpc.netty.shaded.io.netty.util.concurrent.Future;
import io.grpc.netty.shaded.io.netty.util.concurrent.GenericFutureListener;

/**
 * Holds address resolvers and their pending listeners and closes them together.
 *
 * @param <T> the type of {@link SocketAddress} handled by the held {@link AddressResolver}s
 */
public abstract class AddressResolverGroup<T extends SocketAddress> implements Closeable {

    private static final InternalLogger logger = InternalLoggerFactory.getInstance(AddressResolverGroup.class);

    /**
     * IdentityHashMap compares executors by reference, so two executors that are equal but
     * distinct keep separate resolvers.
     */
    private final Map<EventExecutor, AddressResolver<T>> resolvers = new IdentityHashMap<EventExecutor, AddressResolver<T>>();

    private final Map<EventExecutor, GenericFutureListener<Future<Object>>> pendingPromises =
            new IdentityHashMap<EventExecutor, GenericFutureListener<Future<Object>>>();

    protected AddressResolverGroup() { }

    @Override
    public void close() {
        final AddressResolver<T>[] resolvers;
        final Map.Entry<EventExecutor, GenericFutureListener<Future<Object>>>[] pendingPromises;

        synchronized (this.resolvers) {
            // Both maps are copied into arrays and cleared inside the lock, so the removals and
            // close calls below run without holding it.
            resolvers = this.resolvers.values().toArray(new AddressResolver[0]);
            this.resolvers.clear();

            pendingPromises = this.pendingPromises.entrySet().toArray(new Map.Entry[0]);
            this.pendingPromises.clear();
        }

        // Detach the pending listeners before closing the resolvers.
        for (Map.Entry<EventExecutor, GenericFutureListener<Future<Object>>> e : pendingPromises) {
            // Removing the listener keeps a later executor termination from triggering it for a
            // group that is already closed.
            e.getKey().terminationFuture().removeListener(e.getValue());
        }
        for (AddressResolver<T> resolver : resolvers) {
            // Each close is caught separately, so one resolver that throws is logged and the
            // remaining resolvers are still closed.
            try {
                resolver.close();
            } catch (Throwable th) {
                logger.warn("Failed to close a resolver:", th);
            }
        }
    }
}
