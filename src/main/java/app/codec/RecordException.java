/*
 * A load failure that optionally carries a message, otherwise identical to its parent.
 */
package app.codec;

import errors.LoadException;

public class RecordException extends LoadException {

	public RecordException() {};

	public RecordException(String message) {
		super(message);
	}
}
