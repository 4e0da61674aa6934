/*
 * Exposes a local dictionary file as cache storage. Reads and lengths go to DictionaryFile, every
 * record counts as available and loaded, and download requests throw.
 */
package dictionary.cache;

import app.codec.CacheStorage;

import java.io.File;
import java.io.IOException;

public class ReadOnlyFileCache implements CacheStorage {

    DictionaryFile fileCache;

    public ReadOnlyFileCache(File file) throws IOException {
        fileCache = new DictionaryFile(file);
    }

    @Override
    public void whenAvailable(int record, Runnable callback) {
        throw new RuntimeException("OPS");
    }

    @Override
    public int readAt(int record, int offset, byte[] buffer) throws IOException {
        return fileCache.readRecord(record, offset, buffer);
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public void close() {
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public void fetch(int record) {
        // Goes through whenAvailable, so it throws as well.
        whenAvailable(record, null);
    }

    @Override
    public boolean isAvailable(int record) {
        return true;
    }

    @Override
    public int getLength(int record) throws IOException {
        return fileCache.getRecordSize(record);
    }
}
