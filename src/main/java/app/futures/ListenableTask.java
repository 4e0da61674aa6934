/*
 * A Future that can also run listeners on a chosen executor.
 */
package app.futures;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ListenableTask<V> extends Future<V> {

    void addListener(Runnable listener, Executor executor);
}
