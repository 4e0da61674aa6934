/*
 * Accepts text and boolean values, each call returning a TextContext.
 */
package encoding;

import java.io.IOException;

public interface TextContext {
    TextContext add(String text) throws IOException;
    TextContext addBoolean(boolean value) throws IOException;
}
