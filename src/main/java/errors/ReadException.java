package errors;

/**
 * A query asks for an entry that the dictionary does not hold.
 */
public class ReadException extends LoadException {

	public ReadException() {
	}
}
