/*
 * Unchecked exception carrying an integer code in a public, mutable field.
 */
package app.layout;

public class CodedException extends RuntimeException {
    public int code;

    public CodedException(int code) {
        this.code = code;
    }
}
