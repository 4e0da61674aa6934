package account.login;

import com.fenlerel.connect.common.io.ApiException;

/**
 * Both methods default to no-ops; implement only the outcome needed.
 */
public interface ResultCallback<T> {

	/**
	 * Invoked on success
	 */
	default void onSuccess(T result) {}

	/**
	 * Invoked on error
	 */
	default void onError(ApiException error) { }

}
