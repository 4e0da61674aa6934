/*
 * Keeps exactly one record in memory. Each write replaces the previous record, and both counts
 * always report 1.
 */
package dictionary.cache;

import java.io.EOFException;

public class MemoryRecordCache implements RecordCache {

    byte[] buffer = new byte[65535];
    int length = 0;
    int cachedIndex = -1;
    String timestamp = null;

    @Override
    public synchronized int getRecordSize(int record) {
        return length;
    }

    @Override
    public void setRecordCount(int count) {
    }

    @Override
    public synchronized int readRecord(int index, int offset, byte[] buffer) throws EOFException {
        if (cachedIndex != index) {
            throw new EOFException();
        }
        if (offset >= length) {
            throw new EOFException();
        }
        int dataLength = length - offset;
        if (dataLength > buffer.length) {
            dataLength = buffer.length;
        }
        System.arraycopy(this.buffer, offset, buffer, 0, dataLength);
        return dataLength;
    }

    @Override
    public synchronized void writeRecord(int index, byte[] data) {
        // The buffer grows to fit larger records but never shrinks.
        if (data.length > buffer.length) {
            buffer = new byte[data.length];
        }
        System.arraycopy(data, 0, buffer, 0, data.length);
        cachedIndex = index;
        length = data.length;
    }

    @Override
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public synchronized boolean hasRecord(int index) {
        return index == cachedIndex;
    }

    @Override
    public int getRecordCount() {
        return 1;
    }

    @Override
    public int getStoredCount() {
        return 1;
    }

    @Override
    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public void reset() {
        // Only marks the buffer empty; the bytes stay allocated.
        length = 0;
        cachedIndex = -1;
        timestamp = null;
    }
}
