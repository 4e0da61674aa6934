/*
 * One-method callback interface telling a listener to refresh.
 */
package app.ui;

public interface ViewListener {
	void refresh();
}
