package net.rallarex;

import java.io.Closeable;
import java.net.SocketAddress;

/**
 * @param <T> the type of {@link SocketAddress} this resolver works with
 */
public interface AddressResolver<T extends SocketAddress> extends Closeable {

    /**
     * Closes all the resources allocated and used by this resolver.
     */
    @Override
    void close();
}
