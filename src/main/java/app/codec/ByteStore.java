/*
 * Reads indexed byte records into caller buffers and reports each record's length.
 */
package app.codec;

import java.io.IOException;

public interface ByteStore {

    int readAt(int index, int offset, byte[] buffer) throws IOException;

    void close() throws IOException;

    int getLength(int i) throws IOException;
}
