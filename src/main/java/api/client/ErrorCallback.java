/*
 * Receives the error of a finished call (null on success) and its retry flag.
 */
package api.client;

import com.fenlerel.connect.common.io.ApiException;

public interface ErrorCallback {

    void onResult(ApiException error, boolean hasRetry);
}
