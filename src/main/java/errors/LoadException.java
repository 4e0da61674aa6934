package errors;

/**
 * A dictionary could not be read: a record is missing or holds data that does not fit the format.
 */
public class LoadException extends Exception {

	public LoadException() {
	}

	public LoadException(String message) {
		super(message);
	}
}
