/*
 * Receives either the result or the failure cause of a finished future.
 */
package app.futures;

public interface FutureCallback2<V> {

    void onSuccess(V result);

    void onFailure(Throwable cause);
}
