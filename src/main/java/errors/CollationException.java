package errors;

/**
 * A collation table, index page or article stream holds data that does not fit the format.
 */
public class CollationException extends LoadException {

	public CollationException() {
	}

	public CollationException(String message) {
		super(message);
	}
}
