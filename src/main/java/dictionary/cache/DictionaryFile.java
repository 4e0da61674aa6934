/*
 * Parses a read-only dictionary file: a fixed header followed by a chain of index blocks, which
 * the constructor reads once into entries. After that, readRecord and getRecordSize each open a
 * fresh buffered stream, skip forward to the position they need and close the stream again, so no
 * stream stays open between calls. Record sizes come from the gaps between consecutive index
 * offsets.
 */
package dictionary.cache;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DictionaryFile {

    File file;
    byte[] headerBytes = new byte[32];
    int recordCount;
    int maxRecordSize;
    long totalLength;
    long firstOffset;
    long headerLength;
    long entryOffset;
    long timestampOffset;
    long urlOffset;
    long reserved1, reserved2, reserved3;
    /**
     * Index entries in file order; a position in this list is the record index used by readRecord
     * and getRecordSize.
     */
    List<IndexEntry> entries = new ArrayList<>(100);

    public DictionaryFile(File file) throws IOException {
        this.file = file;
        readHeader(openStream());
    }

    /**
     * Reads four bytes big-endian, so 00 00 01 02 gives 258, and throws EOFException if the stream
     * ends first.
     */
    static long readInt32(InputStream input) throws IOException {
        int result = 0;
        for (int i = 0; i < 4; i++) {
            result <<= 8;
            int next = input.read();
            if (next >= 0) {
                result |= next;
            } else {
                throw new EOFException();
            }
        }
        return result;
    }

    /**
     * Gives an unsigned two-byte big-endian value from 0 to 65535 and throws EOFException on a
     * short stream.
     */
    static int readInt16(InputStream input) throws IOException {
        int next = input.read();
        int result = 0;
        if (next >= 0) {
            result <<= 8;
            result |= next;
        } else {
            throw new EOFException();
        }

        next = input.read();
        if (next >= 0) {
            result <<= 8;
            result |= next;
        } else {
            throw new EOFException();
        }
        return result;
    }

    InputStream openStream() throws FileNotFoundException {
        return new BufferedInputStream(new FileInputStream(file));
    }

    protected void readHeader(InputStream input) throws IOException {
        input.read(headerBytes);
        recordCount = readInt16(input);
        maxRecordSize = readInt16(input);
        totalLength = readInt32(input);
        firstOffset = readInt32(input);
        headerLength = readInt32(input);
        entryOffset = readInt32(input);
        timestampOffset = readInt32(input);
        urlOffset = readInt32(input);
        reserved1 = readInt32(input);
        reserved2 = readInt32(input);
        reserved3 = readInt32(input);

        // Each index block starts with the absolute offset of the next block and an entry count.
        // That many entries follow, each an offset, a size and two skipped bytes. A next offset of
        // 0 ends the chain.
        while (true) {
            long next = readInt32(input);
            int count = readInt16(input);
            for (int i = 0; i < count; i++) {
                long offset = readInt32(input);
                int size = readInt16(input);
                input.skip(2);
                entries.add(new IndexEntry(size, offset));
            }
            if (next == 0) {
                break;
            }
            // To reach the next block the file is reopened and skipped to its absolute offset,
            // because the stream can only move forward.
            input.close();
            input = openStream();
            input.skip(next);
        }
    }

    int readRecord(int recordIndex, int offset, byte[] buffer) throws IOException {
        IndexEntry entry = entries.get(recordIndex);
        long start = entry.getOffset() + offset;
        InputStream input = openStream();
        input.skip(start);

        int required = buffer.length;
        int position = 0;

        // Clamps the read so it stops at the record end. With size 100, offset 80 and a 64-byte
        // buffer only 20 bytes are read; an offset at or past the end reads nothing and returns 0.
        int cachedSize = getRecordSize(recordIndex);
        if ((offset + required) > cachedSize) {
            required = cachedSize - offset;
        }

        while (required > position) {
            int read = input.read(buffer, position, required - position);
            if (read < 0) {
                break;
            }
            position += read;
        }
        input.close();
        return position;
    }

    int getRecordSize(int recordIndex) throws IOException {
        if (recordIndex >= entries.size()) {
            throw new IllegalArgumentException();
        }

        InputStream input = openStream();
        long totalLength = input.available();
        IndexEntry entry = entries.get(recordIndex);

        long size;
        // The size is the distance to the next entry's offset, so offsets 1000 and 1500 give 500.
        // The last record runs to the end of the file, taken from the stream's available count.
        if (recordIndex + 1 < entries.size()) {
            IndexEntry next = entries.get(recordIndex + 1);
            size = next.getOffset() - entry.getOffset();
        } else {
            size = totalLength - entry.getOffset();
        }
        input.close();
        return (int) size;
    }

    class IndexEntry {

        private long offset;
        private int size;

        IndexEntry(int size, long offset) {
            this.offset = offset;
            this.size = size;
        }

        long getOffset() {
            return offset;
        }
    }
}
