/*
 * Receives a call's response and tells the caller whether it was cancelled.
 */
package api.client;

public interface ResponseCallback<P> {

    void onResponse(ApiResponse<P> apiResponse);

    boolean isCancelled();
}
