/*
 * Receives CommandServer's varargs log calls. Those calls are dropped while no logger is set.
 */
package com.fenlerel.connect.common.io;

public interface Logger {
    void log(Object... params);
}
