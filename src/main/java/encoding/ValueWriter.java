/*
 * Generic interface whose single method takes an untyped value and writer.
 */
package encoding;

import java.io.IOException;

public interface ValueWriter<T> {
    void encode(Object value, Object writer) throws IOException;
}
