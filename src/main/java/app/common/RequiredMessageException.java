package app.common;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Checked exception that requires a non-empty detail message.
 */
public class RequiredMessageException extends Exception {

	@Deprecated
	protected RequiredMessageException() {
	}

	/**
	 * @param msg the detail message
	 */
	public RequiredMessageException(String msg) {
		// A static helper is the only way to check the argument before super() runs.
		super(checkMessage(msg));
	}

	/**
	 * @param msg the detail message
	 * @param cause the root cause
	 */
	public RequiredMessageException(String msg, Throwable cause) {
		super(checkMessage(msg), cause);
	}

	// validates the message before it reaches the super constructor
	private static String checkMessage(String msg) {
		// A null or empty message throws here, so these constructors never build the exception
		// without one.
		Preconditions.checkNotEmpty(msg, "Detail message must not be empty");
		return msg;
	}

}
