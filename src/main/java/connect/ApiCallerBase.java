/*
 * Wraps remote calls from the API client in loaders that do nothing until load is called. They
 * then run the call asynchronously and pass a successful value to the callback's onSuccess or the
 * response error to onError.
 */
package connect;

import app.connect.user.AuthResult;

import api.client.ApiClient;
import api.client.ApiResponse;
import api.client.RemoteCall;
import api.client.ResponseCallback;

import account.login.ContentLoader;
import account.login.ResultCallback;

/**
 * Base for services that run remote calls through the API client
 * and report the results to a {@link ResultCallback}.
 */
abstract class ApiCallerBase {

	private AuthResult client;

	ApiCallerBase(AuthResult client) {
		this.client = client;
	}

	ApiClient getService() {
		return client.getApiClient();
	}

	<T> ContentLoader<T> wrapCall(final RemoteCall<T> call) {
		return new ContentLoader<T>() {
			@Override
			public void load(final ResultCallback<T> callback) {
				call.executeAsync(new ResponseCallback<T>() {
					@Override
					public void onResponse(ApiResponse<T> data) {
						// If load was given a null callback, the response still arrives but is
						// dropped.
						if (callback == null) {
							return;
						}

						if (data.isSuccess()) {
							callback.onSuccess(data.getValue());
						} else {
							callback.onError(data.getError());
						}
					}

					@Override
					public boolean isCancelled() {
						return false;
					}
				});
			}
		};
	}

	<T> ContentLoader<T> callWithValue(T value) {
		// The value goes to the service's call method, and the resulting remote call is wrapped,
		// so nothing runs until the loader is loaded.
		return wrapCall(getService().call(value));
	}

}
