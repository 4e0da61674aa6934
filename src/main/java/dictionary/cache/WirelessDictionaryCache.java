/*
 * Serves dictionary records downloaded on demand. whenAvailable starts a background thread that
 * fetches one record through HttpRecordLoader and stores it in a RecordCache, an in-memory one if
 * none is given. The worker thread and its lock are static, so at most one download runs across
 * all instances, and a request made while one runs is dropped. A record whose server timestamp
 * differs from the cached one resets the cache. When a download ends the listener is told, with
 * the error cleared if the storage was closed.
 */
package dictionary.cache;

import android.util.Log;

import app.codec.CacheStorage;
import app.codec.RecordException;

import app.debug.Debug;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class WirelessDictionaryCache implements CacheStorage {

    /**
     * Set before a download thread starts and cleared in finishDownload.
     */
    static Thread workerThread;
    static Object lock = new Object();

    private RecordCache cache = null;
    private HttpRecordLoader loader = null;

    boolean closed = false;
    LoadListener listener;

    public WirelessDictionaryCache(String url, RecordCache factory, LoadListener events) {
        this.loader = new HttpRecordLoader(url);
        this.listener = events;
        this.cache = factory;
        if (this.cache == null) {
            this.cache = new MemoryRecordCache();
        }
    }

    /**
     * Interrupts under the lock but joins after releasing it, because the worker must take the
     * lock in finishDownload before it can end.
     */
    public static void stopWorker() {
        Thread t;
        synchronized (lock) {
            t = workerThread;
            if (t != null) {
                t.interrupt();
            }
        }
        if (t != null) {
            try {
                t.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void fetch(int record) {
        whenAvailable(record, null);
    }

    @Override
    public void whenAvailable(int record, Runnable callback) {
        synchronized (lock) {
            // While a download is running this call does nothing: the record is not queued and the
            // callback never runs.
            if (null != workerThread) {
                return;
            }
            DownloadTask task = new DownloadTask(record);
            if (callback != null) {
                task.setCallback(callback);
            }
            workerThread = new Thread(task);
            workerThread.setPriority(Thread.MIN_PRIORITY);
            workerThread.start();
        }
    }

    @Override
    public int readAt(int record, int offset, byte[] buffer) throws IOException {
        synchronized (lock) {
            Debug.log("[WirelessDictionaryDB] ", "Reading record #" + record + ".");          //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
            // The record must already be cached; isAvailable tells whether it is.
            Debug.assertTrue(cache.hasRecord(record));
            int recordLen = cache.readRecord(record, offset, buffer);
            Debug.log("[WirelessDictionaryDB] ", "Record #" + record + " is read with length " + recordLen + ".");     //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
            return recordLen;
        }
    }

    @Override
    public boolean isLoaded() {
        synchronized (lock) {
            return cache.getStoredCount() == cache.getRecordCount();
        }
    }

    @Override
    public void close() {
        synchronized (lock) {
            // Only changes reporting: later failures reach the listener as null.
            closed = true;
        }
    }

    @Override
    public boolean isBusy() {
        synchronized (lock) {
            return workerThread != null;
        }
    }

    @Override
    public boolean isAvailable(int record) {
        synchronized (lock) {
            return cache.hasRecord(record);
        }
    }

    @Override
    public int getLength(int record) {
        synchronized (lock) {
            Debug.assertTrue(cache.hasRecord(record));
            return cache.getRecordSize(record);
        }
    }

    class DownloadTask implements Runnable {

        int recordIndex;
        private Runnable callback;

        public DownloadTask(int recordIndex) {
            this.recordIndex = recordIndex;
        }

        private void setCallback(Runnable callback) {
            this.callback = callback;
        }

        public void download() throws RecordException, IOException {
            // inquire record count
            int stored = 0;
            int count = 0;
            synchronized (WirelessDictionaryCache.this) {
                stored = cache.getStoredCount();
            }
            // The record count is requested only when no record files are stored yet.
            if (stored == 0) {
                try {
                    count = loader.loadRecordCount();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new DownloadException("Cannot get record count from server.");
                }
                synchronized (lock) {
                    cache.setRecordCount(count);
                }
            }

            // read remote record
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(0xFFFF);
            byte[] record;
            try {
                loader.loadRecord(recordIndex, buffer);
                record = buffer.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                throw new DownloadException("Cannot load record from server.");  //$NON-NLS-1$
            } finally {
                buffer.close();
            }
            String timestamp = loader.getTimestamp();

            synchronized (lock) {
                // check if timestamp not changed
                String cacheTimestamp = cache.getTimestamp();
                // The first record sets the cache timestamp, and later records must match it.
                // Otherwise the cache is wiped and a RecordException carrying the base URL is
                // thrown. The timestamp is never null here, because the loader falls back to n/a.
                if (cacheTimestamp == null) {
                    cache.setTimestamp(timestamp);
                } else if (timestamp.compareTo(cacheTimestamp) != 0) {
                    cache.reset();
                    String url = loader.getUrl();
                    throw new RecordException(url);
                }

                // put record to cache
                cache.writeRecord(recordIndex, record);
            }
        }

        @Override
        public void run() {
            try {
                download();
                // finishDownload runs before the callback, so the worker slot is already free when
                // the callback runs.
                finishDownload(null);
                Runnable call = callback;
                if (call != null) {
                    call.run();
                }
            } catch (Exception e) {
                finishDownload(e);
            }
        }
    }

    void finishDownload(Throwable error) {
        synchronized (lock) {
            // Clearing the thread reference lets the next whenAvailable call start a new download.
            workerThread = null;
            if (error != null) {
                Log.d("[WirelessDictionaryDB] ", "Download failed: " + error);        //$NON-NLS-1$  //$NON-NLS-2$
            }
            if (closed) {
                error = null;
            }
            listener.onFinished(this, error);
        }
    }

    /**
     * Wraps download failures with a message; the underlying exception is only printed.
     */
    public static class DownloadException extends IOException {

        public DownloadException(String message) {
            super(message);
        }
    }
}
