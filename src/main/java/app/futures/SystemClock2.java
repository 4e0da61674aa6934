/*
 * Serializable singleton clock that reads wall-clock milliseconds and derives nanoseconds from
 * them.
 */
package app.futures;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public final class SystemClock2 implements Clock, Serializable {

    private static final Clock INSTANCE = new SystemClock2();

    private SystemClock2() {
    }

    public static Clock getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the shared instance so deserialization never yields a second copy.
     */
    private Object readResolve() {
        return INSTANCE;
    }

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    // Derived from wall-clock time, so only millisecond precision.
    @Override
    public long nanoTime() {
        // For example, 1,500 ms becomes 1,500,000,000 ns.
        return TimeUnit.NANOSECONDS.convert(this.currentTimeMillis(),TimeUnit.MILLISECONDS);
    }
}
