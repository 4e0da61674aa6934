/*
 * Signals that a requested page is not yet available in the cache.
 */
package app.codec;

import errors.LoadException;

public class PageNotFoundException extends LoadException {

	public PageNotFoundException() {};
}
