/*
 * Declares a single completion callback, passed to account pages and login dialogs.
 */
package account.login;

public interface LoginCallback {

	void onComplete();
}
