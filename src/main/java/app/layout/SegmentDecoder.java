package app.layout;

import java.util.Arrays;

/**
 * Reads a segment-encoded stream, fed in pieces, and hands its segments to a {@link SegmentHandler}.
 *
 * A segment is its id and its length (each a number of 7-bit groups, high bit set on all but the last
 * byte) followed by that many bytes. The handler tells the kind of each id: the body of a container
 * holds further segments, a value is handed over whole, raw data (no type) in pieces as it arrives.
 * The stream is one segment; it ends when that segment does.
 */
public class SegmentDecoder {

    public static class SegmentType {
        public static final int CONTAINER = 0;
        public static final int VALUE = 1;

        public int id;
        public int kind;

        public SegmentType(int id, int kind) {
            this.id = id;
            this.kind = kind;
        }
    }

    private static final int ID = 0, LENGTH = 1, VALUE = 2, RAW = 3, DONE = 4;

    private SegmentHandler handler;
    private int state;
    private int number;
    private int id;
    private long consumed;
    private long segmentEnd;
    private int[] openIds = new int[16];
    private long[] openEnds = new long[16];
    private int depth;
    private byte[] value;
    private int valueCount;

    public SegmentDecoder() {
        reset();
    }

    public void setHandler(SegmentHandler handler) {
        this.handler = handler;
    }

    public void reset() {
        state = ID;
        number = 0;
        consumed = 0;
        depth = 0;
    }

    public boolean decode(byte[] data) {
        return decode(data, data.length);
    }

    /**
     * @return true when the input ended before the stream did
     */
    public boolean decode(byte[] data, int len) {
        int pos = 0;
        while (state != DONE && pos < len) {
            switch (state) {
                case ID:
                case LENGTH: {
                    int b = data[pos++] & 0xFF;
                    consumed++;
                    number = (number << 7) | (b & 0x7F);
                    if ((b & 0x80) != 0)
                        break;
                    if (state == ID) {
                        id = number;
                        state = LENGTH;
                    } else {
                        startSegment(number);
                    }
                    number = 0;
                    break;
                }
                case VALUE: {
                    int n = (int) Math.min(len - pos, segmentEnd - consumed);
                    System.arraycopy(data, pos, value, valueCount, n);
                    valueCount += n;
                    pos += n;
                    consumed += n;
                    if (consumed == segmentEnd) {
                        if (handler != null)
                            handler.onValue(id, value, 0, valueCount);
                        endSegment();
                    }
                    break;
                }
                case RAW: {
                    int n = (int) Math.min(len - pos, segmentEnd - consumed);
                    if (handler != null && n > 0)
                        handler.onBytes(data, pos, n);
                    pos += n;
                    consumed += n;
                    if (consumed == segmentEnd)
                        endSegment();
                    break;
                }
            }
        }
        return state != DONE;
    }

    private void startSegment(int length) {
        SegmentType type = handler != null ? handler.onSegment(id) : null;
        segmentEnd = consumed + length;
        if (type != null && type.kind == SegmentType.CONTAINER) {
            if (handler != null)
                handler.onReset(id);
            if (depth == openIds.length) {
                openIds = Arrays.copyOf(openIds, depth * 2);
                openEnds = Arrays.copyOf(openEnds, depth * 2);
            }
            openIds[depth] = id;
            openEnds[depth++] = segmentEnd;
            state = ID;
            closeContainers();
        } else if (type != null) {
            value = new byte[length];
            valueCount = 0;
            state = VALUE;
            if (length == 0) {
                handler.onValue(id, value, 0, 0);
                endSegment();
            }
        } else {
            state = length == 0 ? ID : RAW;
            if (length == 0)
                endSegment();
        }
    }

    private void endSegment() {
        value = null;
        state = ID;
        closeContainers();
    }

    private void closeContainers() {
        while (depth > 0 && openEnds[depth - 1] <= consumed) {
            depth--;
            if (handler != null)
                handler.onCommand(openIds[depth]);
        }
        if (depth == 0)
            state = DONE;
    }
}
