package quamerex;

import java.nio.charset.Charset;

/**
 * Decodes text in the dictionary's charset.
 */
public class CharsetTranscoder implements Transcoder {

    private final Charset charset;

    public CharsetTranscoder(String charset) {
        this.charset = Charset.forName(charset);
    }

    @Override
    public String decode(byte[] data, int offset, int length) {
        return new String(data, offset, length, charset);
    }
}
