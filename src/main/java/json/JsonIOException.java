package json;

import java.io.IOException;

/**
 * <b style="color:red;">Signals a failure with I/O</b>.
 * */
public final class JsonIOException extends IOException {
    /**
     * <b>Creates a new {@code JsonIOException}</b>.
     *
     * @param message
     * The exception message.
     * */
    public JsonIOException(String message) {
        // As an IOException this is a checked exception, so callers must catch or declare it.
        super(message);
    }
}
