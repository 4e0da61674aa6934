/*
 * An empty utility class with only a public no-argument constructor.
 */
package com.fenlerel.connect.client.utils;

public final class ConnectUtils {

    public ConnectUtils() {
    }
}
