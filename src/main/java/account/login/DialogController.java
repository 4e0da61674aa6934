/*
 * Declares a show/dismiss object that LoginDialogsActivity dismisses along with its dialogs.
 */
package account.login;

public interface DialogController {

	void show();

	void dismiss();
}
