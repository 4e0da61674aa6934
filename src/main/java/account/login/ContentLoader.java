/*
 * Declares a loader that hands its value of type T, or an error, to a ResultCallback.
 */
package account.login;

public interface ContentLoader<T> {

	void load(ResultCallback<T> result);

}
