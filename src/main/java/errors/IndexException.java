package errors;

/**
 * An index position lies beyond the pages of its index.
 */
public class IndexException extends ReadException {

	public IndexException() {
	}
}
