package app.context;

/**
 * Holds the shared instance.
 */
public abstract class AppHolder {

	/**
	 * Static and null until something assigns it; nothing here sets it.
	 */
	public static AppHolder instance;

}
