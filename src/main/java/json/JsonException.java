package json;

/**
 * <b style="color:red;">Signals malformed JSON or a missing or mistyped value</b>.
 * */
public class JsonException extends RuntimeException {
    public JsonException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
