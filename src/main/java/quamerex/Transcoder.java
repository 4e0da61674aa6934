package quamerex;

/**
 * Turns bytes of the dictionary into text.
 */
public interface Transcoder {

    String decode(byte[] data, int offset, int length);
}
