/*
 * Single shared group for InetSocketAddress resolvers; the private constructor leaves INSTANCE as
 * the only instance.
 */
package net.rallarex;

import java.net.InetSocketAddress;

/**
 * Shared {@link AddressResolverGroup} for {@link InetSocketAddress}.
 */
public final class InetSocketResolverGroup extends AddressResolverGroup<InetSocketAddress> {

    public static final InetSocketResolverGroup INSTANCE = new InetSocketResolverGroup();

    private InetSocketResolverGroup() { }

}
