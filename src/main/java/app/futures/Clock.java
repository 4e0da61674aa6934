/*
 * Supplies a nanosecond counter and a millisecond time to callers.
 */
package app.futures;

public interface Clock {

    long nanoTime();

    long currentTimeMillis();
}
