package app.common;

/**
 * Mutable holder of a single boolean value.
 */
public final class BooleanHolder {

	/**
	 * Public and non-final, so every holder of this reference sees changes.
	 */
	public boolean value;

	public BooleanHolder() {
	}

	public BooleanHolder(boolean value) {
		this.value = value;
	}
}
