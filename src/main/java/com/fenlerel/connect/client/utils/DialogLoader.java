/*
 * Wraps a remote call so that an asynchronous run shows a loading dialog until the response
 * arrives; a null context returns the call unwrapped.
 */
package com.fenlerel.connect.client.utils;

import android.content.Context;

import api.client.ApiResponse;
import api.client.RemoteCall;
import api.client.ResponseCallback;

public class DialogLoader extends LoadingDialog {

    public static <T> RemoteCall<T> withProgressDialog(final Context context, final RemoteCall<T> call) {

        if (context == null) return call;

        return new RemoteCall<T>() {
            public LoadingDialog dialog;

            @Override
            public void executeAsync(final ResponseCallback<T> callback) {
                // A fresh dialog is created and shown on each asynchronous run, and it is
                // dismissed before the response is handled.
                dialog = LoadingDialog.create(context);
                dialog.show();
                call.executeAsync(new ResponseCallback<T>() {
                    @Override
                    public void onResponse(final ApiResponse<T> response) {
                        dialog.dismiss();

                        // The caller's callback is invoked only for a success or for a response
                        // that should not be retried; other responses end here once the dialog is
                        // closed.
                        if (response.isSuccess() || !response.shouldRetry()) {
                            callback.onResponse(response);
                        }
                    }

                    @Override
                    public boolean isCancelled() {
                        return true;
                    }
                });
            }

            @Override
            public ApiResponse<T> executeSync(final boolean useCache) {
                // Synchronous runs pass straight through without any dialog.
                return call.executeSync(useCache);
            }
        };
    }

    protected DialogLoader() {
        super(null);
    }
}
