package util;

/**
 * A long value handed out of a method call.
 */
public class LongHolder {

	public long value;

	public LongHolder() {
	}

	public LongHolder(long value) {
		this.value = value;
	}
}
