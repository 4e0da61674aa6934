package app.layout;

/**
 * Receives the segments that a {@link SegmentDecoder} reads.
 */
public interface SegmentHandler {

    /** The type of segment id: a container, a value, or null for raw data. */
    SegmentDecoder.SegmentType onSegment(int id);

    /** A container segment starts. */
    void onReset(int id);

    /** A container segment ends. */
    void onCommand(int id);

    /** A value segment, whole. */
    void onValue(int id, byte[] data, int offset, int length);

    /** A piece of a raw data segment. */
    void onBytes(byte[] data, int offset, int length);
}
