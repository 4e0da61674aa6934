package app.codec;

import errors.CollationException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Mode 0: a zlib stream, with the record's preset data as its dictionary. Other modes are not known.
 */
public class InflateDecoder implements BlockDecoder {

    private Inflater inflater;
    private byte[] dict;
    private int dictOffset, dictLength;

    @Override
    public void prepare(byte[] dict, int off, int len, byte mode, byte[] src, int pos) {
        this.dict = dict;
        this.dictOffset = off;
        this.dictLength = len;
        inflater = null;
        if (mode == 0) {
            inflater = new Inflater();
            inflater.setInput(src, pos, src.length - pos);
        }
    }

    @Override
    public int inflate(byte[] out) throws CollationException {
        if (inflater == null)
            return -1;
        int n = 0;
        try {
            while (n < out.length && !inflater.finished()) {
                int k = inflater.inflate(out, n, out.length - n);
                if (k == 0) {
                    if (inflater.needsDictionary())
                        inflater.setDictionary(dict, dictOffset, dictLength);
                    else if (inflater.needsInput())
                        throw new CollationException("Truncated article");
                }
                n += k;
            }
        } catch (DataFormatException e) {
            throw new CollationException(e.getMessage());
        }
        if (n < out.length) {
            inflater.end();
            inflater = null;
        }
        return n;
    }
}
