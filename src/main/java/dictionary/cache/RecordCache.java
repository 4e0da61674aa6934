/*
 * Storage for records by index, with a total record count and a timestamp; reset drops everything
 * held.
 */
package dictionary.cache;

import java.io.IOException;

public interface RecordCache {

    int getRecordSize(int recordIndex);

    void setRecordCount(int count) throws IOException;

    int readRecord(int index, int offset, byte[] buffer) throws IOException;

    void writeRecord(int index, byte[] data) throws IOException;

    void setTimestamp(String timestamp) throws IOException;

    boolean hasRecord(int index);

    int getRecordCount();

    int getStoredCount();

    String getTimestamp();

    void reset();
}
