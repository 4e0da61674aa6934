/*
 * Byte store whose records can also be fetched, waited for and checked for availability.
 */
package app.codec;

public interface CacheStorage extends ByteStore {

    void whenAvailable(int i, Runnable later);

    boolean isLoaded();

    boolean isBusy();

    void fetch(int i);

    boolean isAvailable(int i);
}
