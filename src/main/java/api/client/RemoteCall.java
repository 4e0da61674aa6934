/*
 * Base for a single remote call that runs async through a callback or sync with a returned
 * response. Subclasses read finishAction, which setFinishAction may set before executing.
 */
package api.client;

public abstract class RemoteCall<T> {

    protected Runnable finishAction;

    public abstract void executeAsync(ResponseCallback<T> listener);

    public abstract ApiResponse<T> executeSync(boolean hasRetry);

    public void setFinishAction(Runnable finishAction) {
        this.finishAction = finishAction;
    }

    /**
     * Runs the call async and reports only the error and retry flag; its callback never counts as
     * cancelled.
     */
    public void callWithErrorHandler(ErrorCallback callback) {
        ResponseCallback<T> responseCallback = new ResponseCallback<T>() {
            @Override
            public void onResponse(ApiResponse<T> response) {
                callback.onResult(response.getError(), response.shouldRetry());
            }

            @Override
            public boolean isCancelled() {
                return false;
            }
        };
        executeAsync(responseCallback);
    }
}
