/*
 * Reads an entry body stored in segment-encoded form across consecutive storage records, starting
 * at a given record and offset. read pulls up to 1024 raw bytes at a time into a SegmentDecoder,
 * which calls back onBytes to copy decoded data into the caller's buffer and onSegment to report
 * the body length; the other callbacks assert, so only plain byte segments are expected. Position,
 * decoder state and the finished flag are rewound by reset, which size uses to peek at the length.
 */
package app.codec;

import app.debug.Debug;
import errors.CollationException;
import app.layout.SegmentDecoder;
import app.layout.SegmentHandler;

import java.io.IOException;

public class VariantStream implements VariantCache.ChunkReader, SegmentHandler {

    private CacheStorage source;
    private byte[] buffer;
    private int bufferLimit;
    private int bufferCount;
    private SegmentDecoder codec = new SegmentDecoder();
    /**
     * Body length from onSegment, or 0 once bytes arrive without one; -1 while unknown.
     */
    int length = -1;
    private int pageOffset, pageIdx;
    private boolean finished;

    public VariantStream(CacheStorage src, int pageIdx, int pageOffset) {
        this.source = src;
        this.codec.setHandler(this);
        reset(pageIdx, pageOffset);
    }

    @Override
    public void release() {
        // The stream cannot be used after this, as source and codec are dropped.
        this.source = null;
        this.codec.setHandler(null);
        this.codec = null;
    }

    @Override
    public void onBytes(byte[] b, int offs, int cx) {
        Debug.assertTrue(this.buffer != null);
        Debug.assertTrue(this.bufferCount + cx <= this.bufferLimit);
        if (this.length < 0) {
            this.length = 0;
        }
        System.arraycopy(b, offs, this.buffer, this.bufferCount, cx);
        this.bufferCount += cx;
    }

    @Override
    public void onCommand(int code) {
        Debug.assertTrue(false);
    }

    @Override
    public int read(byte[] buffer, int limit) throws CollationException, PageNotFoundException, IOException {
        if (this.finished) {
            return 0;
        }

        this.buffer = buffer;
        this.bufferLimit = limit;
        this.bufferCount = 0;

        byte[] block = new byte[1024];
        while (true) {
            if (!this.source.isAvailable(this.pageIdx)) {
                if (!this.source.isBusy()) {
                    this.source.fetch(this.pageIdx);
                }
                if (!this.source.isAvailable(this.pageIdx)) {
                    throw new PageNotFoundException();
                }
                // a page had to be fetched: hand out what was read so far
                if (this.bufferCount > 0)
                    return this.bufferCount;
            }
            Debug.assertTrue(this.source.getLength(this.pageIdx) >= this.pageOffset);

            // A fully read record moves the stream on to the start of the next record number.
            if (this.source.getLength(this.pageIdx) == this.pageOffset) {
                this.pageIdx++;
                this.pageOffset = 0;
                continue;
            }

            int q = this.source.readAt(this.pageIdx, this.pageOffset, block);
            if (q < 0) {
                throw new CollationException();
            }

            // Input fed to the decoder is limited to the space left in the caller's buffer; e.g.
            // with limit 100 and nothing copied yet, a full 1024-byte read is cut to 100, and the
            // rest is read again on the next pass since pageOffset only advances by q.
            if (this.bufferLimit - this.bufferCount < q) {
                q = this.bufferLimit - this.bufferCount;
            }
            // decode returning false ends the body, after which read returns 0.
            if (!this.codec.decode(block, q)) {
                this.finished = true;
                break;
            }

            this.pageOffset += q;

            if (this.bufferCount == this.bufferLimit) {
                break;
            }
        }

        return this.bufferCount;
    }

    @Override
    public void onValue(int tc, byte[] buf, int offs, int cx) {
        Debug.assertTrue(false);
    }

    @Override
    public SegmentDecoder.SegmentType onSegment(int cx) {
        Debug.assertTrue(this.length < 0 || cx == this.length);
        this.length = cx;
        return null;
    }

    @Override
    public int size() throws CollationException, PageNotFoundException, IOException {
        // the length is only known after a first read, so read one byte and rewind
        if (this.length < 0) {
            int pageIdx = this.pageIdx;
            int pageOffset = this.pageOffset;
            read(new byte[4], 1);
            reset(pageIdx, pageOffset);
        }
        return this.length;
    }

    @Override
    public void onReset(int mask) {
        Debug.assertTrue(false);
    }

    void reset(int pageIdx, int pageOffset) {
        this.pageIdx = pageIdx;
        this.pageOffset = pageOffset;
        this.finished = false;
        this.codec.reset();
    }
}
