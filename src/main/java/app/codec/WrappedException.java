/*
 * Carries a checked LoadException as an unchecked one; rethrow() throws the stored cause.
 */
package app.codec;

import errors.LoadException;

class WrappedException extends RuntimeException {
	public WrappedException(LoadException cause) {
		this.cause = cause;
	}

	void rethrow() throws LoadException {
		throw cause;
	}

	protected LoadException cause;
}
