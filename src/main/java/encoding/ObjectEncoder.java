package encoding;

import java.io.IOException;
import java.io.Writer;

/**
 * One encoding in two forms: streamed to a Writer, or returned as a String.
 */
public interface ObjectEncoder {

    /**
     * Encodes the given object and writes the result to {@code destinationWriter}.
     * @param obj the object to encode.
     * @param destinationWriter the writer that receives the encoded object.
     */
    void write(Object obj, Writer destinationWriter) throws IOException;

    /**
     * Encodes the given object.
     *
     * @param obj the object to encode.
     * @return the encoded object.
     */
    String encode(Object obj);
}
