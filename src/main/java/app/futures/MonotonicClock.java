/*
 * Serializable singleton clock backed by System.nanoTime. Its millisecond value is that same
 * counter scaled down, not wall-clock time.
 */
package app.futures;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public final class MonotonicClock implements Clock, Serializable {

    private static final Clock INSTANCE = new MonotonicClock();

    private MonotonicClock() {
    }

    public static Clock getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps deserialization from creating a second instance.
     */
    private Object readResolve() {
        return INSTANCE;
    }

    @Override
    public final long currentTimeMillis() {
        return TimeUnit.MILLISECONDS.convert(this.nanoTime(),TimeUnit.NANOSECONDS);
    }

    @Override
    public final long nanoTime() {
        return System.nanoTime();
    }
}
