package app.codec;

import errors.CollationException;

/**
 * Unpacks a compressed article body block by block.
 */
public interface BlockDecoder {

    /**
     * @param dict preset data of the record, at off, len bytes
     * @param mode the decoding mode from the record's first byte
     * @param src the compressed body, starting at pos
     */
    void prepare(byte[] dict, int off, int len, byte mode, byte[] src, int pos);

    /**
     * @return the bytes written to out; fewer than out.length at the end, below 0 when there is nothing to decode
     */
    int inflate(byte[] out) throws CollationException;
}
