/*
 * Turns calls on interface methods marked with Command into HTTP POST requests and wraps their
 * results in ApiResponse. A caller first invokes a method on a proxy from createProxy, whose
 * handler only records the method and arguments in a per-thread slot and returns null. call() then
 * reads that slot on the same thread to build an ApiCall, so the two steps must run back to back
 * on one thread. ApiCall sends the request through the shared Volley queue, or through
 * HttpExecutor for one method on the sync path, turns the JSON body into a value with
 * CommandClient, and passes async results to BaseApplication.handler unless a per-method flag
 * holds them back.
 */
package api.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.fenlerel.android.BaseApplication;
import com.fenlerel.connect.client.utils.ConnectLog;
import com.fenlerel.connect.common.io.ApiErrorCode;
import com.fenlerel.connect.common.io.ApiException;
import com.fenlerel.connect.common.io.Command;
import com.fenlerel.connect.common.io.CommandClient;

import app.connect.user.ApiErrorReceiver;
import app.connect.user.FcmSettings;
import app.volley.VolleyQueueHolder;
import concurrent.TokenRequest;
import concurrent.WorkerThread;
import display.AppInfo;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;
import json.JsonException;
import json.JsonObject;
import debug.ThreadUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class ApiClient {

    /**
     * Assigned once in the static block and left null unless FcmSettings.loaded and logging are
     * both on; runOnMainThread checks it for null before use.
     */
    private static TokenRequest broadcastLogger;

    private String baseUrl;
    private Map<String, String> headers;

    /**
     * Written by CommandHandler.invoke and read by newCall; a proxy call made on one thread is not
     * visible to call() on another thread, and a recorded call stays until the next annotated
     * proxy call on that thread replaces it.
     */
    private final ThreadLocal<MethodCall> callState = new ThreadLocal<>();
    /**
     * Caches one proxy per interface class; only read and written inside the synchronized
     * createProxy.
     */
    private Map<Class, Object> proxies = new HashMap<>();

    static {
        if (FcmSettings.loaded && BaseApplication.isLogsEnabled()) {
            broadcastLogger = new TokenRequest();
            // Every "unblock" broadcast calls release on the shared TokenRequest, the counterpart
            // of the hold calls made in runOnMainThread.
            BaseApplication.registerReceiverSafely(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    broadcastLogger.release();
                }
            }, new IntentFilter("unblock"));
        } else {
            broadcastLogger = null;
        }
    }

    public ApiClient(String baseUrl, String app, String pushToken, String lang, String account, String authToken) {
        this.baseUrl = baseUrl;
        String clientVersion = String.valueOf(AppInfo.getVersionCode());
        // A null language falls back to the app language; any other value, even an empty one, is
        // sent as given.
        if (lang == null)
            lang = AppInfo.getLanguage();

        // This single map is passed by newCall to every call this client makes, so all of them
        // send the same header values.
        headers = new HashMap<>();
        headers.put("app", app);
        headers.put("lang", lang);
        headers.put("pushtkn", pushToken);
        headers.put("account", account);
        headers.put("tkn", authToken);
        headers.put("clv", clientVersion);
        headers.put("gdpr", "true");

        // TextUtils.isEmpty treats null and "" alike, so both report that no push token is
        // available.
        ThreadUtils.setPushTokenAvailable(!TextUtils.isEmpty(pushToken));
    }

    private <T> RemoteCall<T> newCall(String baseUrl, T t, boolean reportError) {
        // Both reads come from the current thread's slot, so this needs an annotated proxy call on
        // the same thread just before it; the method and arguments come from that slot, not from
        // t.
        return new ApiCall<T>(baseUrl, headers, callState.get().getMethod(),
                callState.get().getArgs(), reportError);
    }

    /**
     * Synchronized so two threads asking for the same interface get one shared proxy; later calls
     * return the cached instance.
     */
    public synchronized <P> P createProxy(Class<P> clazz) {
        Object proxy = proxies.get(clazz);
        if (proxy == null) {
            proxy = Proxy.newProxyInstance(clazz.getClassLoader(),
                    new Class[]{clazz}, new CommandHandler());
            proxies.put(clazz, proxy);
        }
        return (P) proxy;
    }

    public <T> RemoteCall<T> call(T t) {
        // Passes false, so every ApiCall made here has hasRetry off and enqueue never cancels
        // earlier requests.
        return newCall(baseUrl, t, false);
    }

    /**
     * Holds the inputs of one request: target URL, shared header map, the invoked method and its
     * arguments.
     */
    private abstract class BaseCall<T> extends RemoteCall<T> {
        String baseUrl;
        Map<String, String> headers;
        protected Method method;
        Object[] args;

        public BaseCall(String baseUrl, Map<String, String> headers, Method method, Object[] args) {
            this.baseUrl = baseUrl;
            this.headers = headers;
            this.method = method;
            this.args = args;
        }
    }

    private static class AuthErrorChecker {
        /**
         * Seven token and account codes count as auth errors; parseResponse uses this to set the
         * retry flag and to broadcast the error.
         */
        static boolean isAuthError(ApiErrorCode error) {
            if (error.in(ApiErrorCode.tokenNotFound, ApiErrorCode.refreshTokenFailed,
                    ApiErrorCode.appAccountNotFound, ApiErrorCode.refreshTokenNotFound,
                    ApiErrorCode.couldNotRefreshToken, ApiErrorCode.accountNotFound,
                    ApiErrorCode.wrongValidationCode)) {
                return true;
            }
            return false;
        }
    }

    private class ApiCall<T> extends BaseCall<T> {

        /**
         * When true, enqueue drops queued requests that share this method's tag before adding the
         * new one.
         */
        private boolean hasRetry;

        ApiCall(String baseUrl, Map<String, String> headers, Method method, Object[] args,
                boolean hasRetry) {
            super(baseUrl, headers, method, args);
            this.hasRetry = hasRetry;
        }

        private void enqueue(RequestTask requestTask) {
            RequestQueue requestQueue = VolleyQueueHolder.getInstance().getQueue();

            if (hasRetry) {
                // Tags are method names (see executeRequest), so this cancels every pending
                // request for the same method, including ones sent by other calls.
                requestQueue.cancelAll(requestTask.getTag());
            }

            requestQueue.add(requestTask);
        }

        private void executeRequest(ResponseCallback<T> listener) {
            try {
                // A Hashtable, because parseNetworkResponse fills it on a Volley thread and the
                // handler later reads it while delivering the response.
                Map responseHeaders = new Hashtable<String, String>();

                ConnectLog.log("executing method", method);
                // Any failure here or while queueing is caught below, and the listener is then
                // called at once on the calling thread, not through runOnMainThread.
                CommandClient.Request request = CommandClient.buildRequestEntity(method, args);
                Response.Listener<JsonObject> responseListener = (volleyResponse) -> ApiCall.this.onVolleyResponse(listener, responseHeaders, volleyResponse);
                Response.ErrorListener errorListener = (error) -> ApiCall.this.onVolleyError(listener, error);
                RequestTask requestTask = new RequestTask(baseUrl, request, responseListener, errorListener, responseHeaders);
                requestTask.setTag(method.getName());
                enqueue(requestTask);
            } catch (Throwable t) {
                ThreadUtils.logException(t);
                ConnectLog.log("error remote method", t);
                listener.onResponse(new ApiResponse(null, new ApiException(ApiErrorCode.clientError, t)));
            }
        }

        /**
         * A good body yields a value plus the response headers. An ApiException yields an error
         * response with those headers, retry set only for auth errors. Any other failure yields a
         * clientError without the headers, so getHeader on it finds nothing.
         */
        private ApiResponse<T> parseResponse(JsonObject volleyResponse, Map headers, boolean isCanceled) {
            try {
                ConnectLog.log("Volley response: ", volleyResponse.toString());
                T value = (T) CommandClient.resolveBody(volleyResponse, method);
                ConnectLog.log("http execute done", value);
                ApiResponse<T> apiResponse = new ApiResponse<T>(value);
                apiResponse.setHeaders(headers);
                return apiResponse;
            } catch (ApiException e) {
                boolean hasRetry;
                ConnectLog.log("http execute done", "failed", e, e.getApiErrorCode());
                if (AuthErrorChecker.isAuthError(e.getApiErrorCode())) {
                    hasRetry = true;
                    // Broadcast only for auth errors, passing along whether the caller had
                    // cancelled by the time of delivery.
                    ApiErrorReceiver.broadcastError(isCanceled, e.getApiErrorCode());
                } else {
                    hasRetry = false;
                }
                ApiResponse<T> apiResponse = new ApiResponse<T>(null, e, hasRetry);
                apiResponse.setHeaders(headers);
                return apiResponse;
            } catch (Throwable t) {
                ConnectLog.log("error remote method", t);
                return new ApiResponse<T>(null, new ApiException(ApiErrorCode.clientError, t));
            }
        }

        private void deliverResponse(ResponseCallback listener, JsonObject volleyResponse, Map headers) {
            // The cancel state is read when the response is delivered, not when the request was
            // sent.
            boolean isCanceled = listener.isCancelled();
            ApiResponse<T> response = parseResponse(volleyResponse, headers, isCanceled);
            listener.onResponse(response);
        }

        private void onVolleyResponse(ResponseCallback listener, Map headers, JsonObject volleyResponse) {
            runOnMainThread(() -> deliverResponse(listener, volleyResponse, headers));
        }

        private void deliverError(VolleyError volleyError, ResponseCallback listener) {
            // Only the cause of the Volley error is kept, wrapped as a clientError; no response
            // headers are attached.
            ApiResponse<T> errorResponse = new ApiResponse(null, new ApiException(ApiErrorCode.clientError, volleyError.getCause()));
            listener.onResponse(errorResponse);
        }

        private void onVolleyError(ResponseCallback listener, VolleyError volleyError) {
            runOnMainThread(() -> deliverError(volleyError, listener));
        }

        private void runOnMainThread(Runnable runnable) {
            // The flag name is built from the method name, so for a method getProfile the flag
            // "block-getProfile" routes the delivery to broadcastLogger.hold instead of the
            // handler.
            if (broadcastLogger != null && FcmSettings.getFlag("block-" + method.getName())) {
                broadcastLogger.hold(runnable);
            } else {
                BaseApplication.handler.post(runnable);
            }
        }

        @Override
        public void executeAsync(final ResponseCallback<T> listener) {
            // With no finish action, the request is built on the calling thread; otherwise a
            // worker thread runs the action first and only then builds and sends the request.
            if (finishAction == null) {
                executeRequest(listener);
            } else {
                new WorkerThread() {
                    @Override
                    protected void doInBackground() {
                        // The field is read once into a local, so a concurrent
                        // setFinishAction(null) between the check and the run cannot lead to
                        // running null.
                        Runnable action = finishAction;
                        if (action != null) {
                            action.run();
                        }
                        executeRequest(listener);
                    }
                }.start();
            }
        }

        /**
         * Blocks until a result arrives, so it must not run on a thread that Volley or OkHttp
         * needs in order to finish the request.
         */
        public ApiResponse<T> executeSync(boolean hasRetry) {
            try {
                ConnectLog.log("executing method", method);
                Map<String, String> responseHeaders1 = new Hashtable();
                CommandClient.Request request = CommandClient.buildRequestEntity(method, args);
                // This one method name, compared without regard to case, goes through OkHttp
                // instead of the Volley queue.
                if (method.getName().equalsIgnoreCase("searchWithNativesQuick")) {
                    JsonObject volleyResponse = HttpExecutor.execute2(baseUrl, request.getParameters(), headers, responseHeaders1);
                    // The hasRetry argument is passed into the parameter the async path fills with
                    // the listener's cancel state, so it decides the flag sent with any auth error
                    // broadcast.
                    return parseResponse(volleyResponse, responseHeaders1, hasRetry);
                } else {
                    RequestFuture<JsonObject> future = RequestFuture.newFuture();
                    RequestTask requestTask = new RequestTask(baseUrl, request, future, future, responseHeaders1);
                    requestTask.setTag(method.getName());
                    enqueue(requestTask);
                    // Waits with no timeout of its own; a Volley error comes back as an
                    // ExecutionException that the catch below handles.
                    JsonObject volleyResponse = future.get();
                    return parseResponse(volleyResponse, responseHeaders1, hasRetry);
                }
            } catch (Throwable t) {
                ConnectLog.log("error remote method", t);
                if (t instanceof ExecutionException) {
                    if (t.getCause() instanceof TimeoutError) {
                        // A Volley timeout is rewrapped as an IOException; like every other
                        // failure, it ends up as a clientError response.
                        t = new IOException(t.getCause());
                    }
                }
                return new ApiResponse<T>(null, new ApiException(ApiErrorCode.clientError, t));
            }
        }

        /**
         * Volley request carrying one remote command call.
         */
        public class RequestTask extends Request<JsonObject> {

            private Map<String, String> responseHeaders;

            private final Response.Listener<JsonObject> listener;
            private CommandClient.Request request;

            public RequestTask(String baseUrl, CommandClient.Request request,
                               Response.Listener<JsonObject> responseListener,
                               Response.ErrorListener errorListener, Map<String, String> responseHeaders) {
                // Method code 1 is Volley's POST. The retry policy gives a 30-second timeout with
                // zero retries, so each request goes out exactly once.
                super(1, baseUrl, errorListener);
                this.request = request;
                this.listener = responseListener;
                this.responseHeaders = responseHeaders;
                DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 0, 1f);
                setRetryPolicy(retryPolicy);
            }

            @Override
            protected Response<JsonObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The charset comes from the Content-Type header and falls back to UTF-8 when
                    // none is given.
                    String jsonString =
                            new String(response.data,
                                    HttpHeaderParser.parseCharset(response.headers,
                                            "utf-8"));
                    // Headers are copied before the JSON is parsed, so they reach the shared map
                    // even when parsing then fails with a ParseError.
                    responseHeaders.putAll(response.headers);
                    return Response.success(new JsonObject(jsonString),
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JsonException je) {
                    return Response.error(new ParseError(je));
                }
            }

            @Override
            public void cancel() {
                super.cancel();
                ConnectLog.log("Cancel request:", this);
            }

            @Override
            protected void deliverResponse(JsonObject response) {
                // Hands the parsed body to the listener passed in, either the ApiCall lambda or a
                // RequestFuture.
                listener.onResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() {
                // Returns the header map of the enclosing call, which is the one built in the
                // ApiClient constructor.
                return headers;
            }

            @Override
            public Map<String, String> getParams() {
                // Volley form-encodes these parameters into the POST body.
                return request.getParameters();
            }
        }
    }

    /**
     * Pairs one invoked method with its arguments, kept in callState until newCall reads it.
     */
    private static class MethodCall {
        private Method method;
        private Object[] args;

        private MethodCall(Method method, Object[] args) {
            this.method = method;
            this.args = args;
        }

        public Method getMethod() {
            return method;
        }

        public Object[] getArgs() {
            return args;
        }
    }

    private class CommandHandler
            implements InvocationHandler {

        @Override
        public Object invoke(Object proxy,
                             Method method, Object[] args) {

            // Methods without Command leave callState unchanged, so a call() after one of them
            // reads whatever was recorded earlier on that thread.
            Command commandAnnotation = method.getAnnotation(Command.class);
            if (commandAnnotation != null) {
                callState.set(new MethodCall(method, args));
            }
            // The proxy never performs a request itself; the result only comes from passing this
            // return value to call().
            return null;
        }
    }


}
