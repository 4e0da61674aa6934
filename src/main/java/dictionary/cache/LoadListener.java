/*
 * Told when a download ends, with the storage and its error or null.
 */
package dictionary.cache;

import app.codec.CacheStorage;

public interface LoadListener {

    void onFinished(CacheStorage db, Throwable exceptionOrNull);
}
