package net.rallarex;

import io.grpc.netty.shaded.io.netty.util.internal.logging.InternalLogger;
import io.grpc.netty.shaded.io.netty.util.internal.logging.InternalLoggerFactory;

import java.io.Closeable;
import java.net.SocketAddress;
import java.util.IdentityHashMap;
import java.util.Map;

import ng.k_2;
import ng.r_2;
import ng.s_2;

/**
 * Holds address resolvers and their pending listeners and closes them together.
 *
 * @param <T> the type of {@link SocketAddress} handled by the held {@link AddressResolver}s
 */
public abstract class AddressResolverGroup<T extends SocketAddress> implements Closeable {

    private static final InternalLogger logger = InternalLoggerFactory.getInstance(AddressResolverGroup.class);

    private final Map<k_2, AddressResolver<T>> resolvers = new IdentityHashMap<k_2, AddressResolver<T>>();

    private final Map<k_2, s_2<r_2<Object>>> pendingPromises =
            new IdentityHashMap<k_2, s_2<r_2<Object>>>();

    protected AddressResolverGroup() { }

    @Override
    public void close() {
        final AddressResolver<T>[] resolvers;
        final Map.Entry<k_2, s_2<r_2<Object>>>[] pendingPromises;

        synchronized (this.resolvers) {
            resolvers = this.resolvers.values().toArray(new AddressResolver[0]);
            this.resolvers.clear();

            pendingPromises = this.pendingPromises.entrySet().toArray(new Map.Entry[0]);
            this.pendingPromises.clear();
        }

        // Detach the pending listeners before closing the resolvers.
        for (Map.Entry<k_2, s_2<r_2<Object>>> e : pendingPromises) {
            e.getKey().l0().u(e.getValue());
        }
        for (AddressResolver<T> resolver : resolvers) {
            try {
                resolver.close();
            } catch (Throwable th) {
                logger.q("Failed to close a resolver:", th);
            }
        }
    }
}
