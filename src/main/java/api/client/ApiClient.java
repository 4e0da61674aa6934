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

import app.connect.user.AuthErrorHandler;
import app.connect.user.FcmSettings;
import app.volley.VolleyQueueHolder;
import concurrent.TokenRequest;
import concurrent.WorkerThread;
import display.AppInfo;
import e2.m_2;
import e2.n_2;
import e2.o_2;
import e2.p_2;
import e2.t_2;
import e2.u_2;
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

    private static TokenRequest broadcastLogger;

    private String baseUrl;
    private Map<String, String> headers;

    private final ThreadLocal<MethodCall> callState = new ThreadLocal<>();
    private Map<Class, Object> proxies = new HashMap<>();

    static {
        if (FcmSettings.enabled && BaseApplication.isLogsEnabled()) {
            broadcastLogger = new TokenRequest();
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
        if (lang == null)
            lang = AppInfo.getLanguage();

        headers = new HashMap<>();
        headers.put("app", app);
        headers.put("lang", lang);
        headers.put("pushtkn", pushToken);
        headers.put("account", account);
        headers.put("tkn", authToken);
        headers.put("clv", clientVersion);
        headers.put("gdpr", "true");

        ThreadUtils.setPushTokenAvailable(!TextUtils.isEmpty(pushToken));
    }

    private <T> RemoteCall<T> newCall(String baseUrl, T t, boolean reportError) {
        return new ApiCall<T>(baseUrl, headers, callState.get().getMethod(),
                callState.get().getArgs(), reportError);
    }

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
        return newCall(baseUrl, t, false);
    }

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

        private boolean hasRetry;

        ApiCall(String baseUrl, Map<String, String> headers, Method method, Object[] args,
                boolean hasRetry) {
            super(baseUrl, headers, method, args);
            this.hasRetry = hasRetry;
        }

        private void enqueue(RequestTask requestTask) {
            o_2 requestQueue = VolleyQueueHolder.getInstance().getQueue();

            if (hasRetry) {
                requestQueue.d(requestTask.I());
            }

            requestQueue.a(requestTask);
        }

        private void executeRequest(ResponseCallback<T> listener) {
            try {
                Map responseHeaders = new Hashtable<String, String>();

                ConnectLog.log("executing method", method);
                CommandClient.Request request = CommandClient.buildRequestEntity(method, args);
                p_2.b_2<cj.c_2> responseListener = (volleyResponse) -> ApiCall.this.onVolleyResponse(listener, responseHeaders, volleyResponse);
                p_2.a_2 errorListener = (error) -> ApiCall.this.onVolleyError(listener, error);
                RequestTask requestTask = new RequestTask(baseUrl, request, responseListener, errorListener, responseHeaders);
                requestTask.i0(method.getName());
                enqueue(requestTask);
            } catch (Throwable t) {
                ThreadUtils.logException(t);
                ConnectLog.log("error remote method", t);
                listener.onResponse(new ApiResponse(null, new ApiException(ApiErrorCode.clientError, t)));
            }
        }

        private ApiResponse<T> parseResponse(cj.c_2 volleyResponse, Map headers, boolean isCanceled) {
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
                    AuthErrorHandler.onAuthError(isCanceled, e.getApiErrorCode());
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

        private void deliverResponse(ResponseCallback listener, cj.c_2 volleyResponse, Map headers) {
            boolean isCanceled = listener.isCancelled();
            ApiResponse<T> response = parseResponse(volleyResponse, headers, isCanceled);
            listener.onResponse(response);
        }

        private void onVolleyResponse(ResponseCallback listener, Map headers, cj.c_2 volleyResponse) {
            runOnMainThread(() -> deliverResponse(listener, volleyResponse, headers));
        }

        private void deliverError(u_2 volleyError, ResponseCallback listener) {
            ApiResponse<T> errorResponse = new ApiResponse(null, new ApiException(ApiErrorCode.clientError, volleyError.getCause()));
            listener.onResponse(errorResponse);
        }

        private void onVolleyError(ResponseCallback listener, u_2 volleyError) {
            runOnMainThread(() -> deliverError(volleyError, listener));
        }

        private void runOnMainThread(Runnable runnable) {
            if (broadcastLogger != null && FcmSettings.isBlocked("block-" + method.getName())) {
                broadcastLogger.hold(runnable);
            } else {
                BaseApplication.handler.post(runnable);
            }
        }

        @Override
        public void executeAsync(final ResponseCallback<T> listener) {
            if (finishAction == null) {
                executeRequest(listener);
            } else {
                new WorkerThread() {
                    @Override
                    protected void doInBackground() {
                        Runnable action = finishAction;
                        if (action != null) {
                            action.run();
                        }
                        executeRequest(listener);
                    }
                }.start();
            }
        }

        public ApiResponse<T> executeSync(boolean hasRetry) {
            try {
                ConnectLog.log("executing method", method);
                Map<String, String> responseHeaders1 = new Hashtable();
                CommandClient.Request request = CommandClient.buildRequestEntity(method, args);
                if (method.getName().equalsIgnoreCase("searchWithNativesQuick")) {
                    cj.c_2 volleyResponse = HttpExecutor.execute2(baseUrl, request.getParameters(), headers, responseHeaders1);
                    return parseResponse(volleyResponse, responseHeaders1, hasRetry);
                } else {
                    f2.l_2<cj.c_2> future = f2.l_2.e();
                    RequestTask requestTask = new RequestTask(baseUrl, request, future, future, responseHeaders1);
                    requestTask.i0(method.getName());
                    enqueue(requestTask);
                    cj.c_2 volleyResponse = future.get();
                    return parseResponse(volleyResponse, responseHeaders1, hasRetry);
                }
            } catch (Throwable t) {
                ConnectLog.log("error remote method", t);
                if (t instanceof ExecutionException) {
                    if (t.getCause() instanceof t_2) {
                        t = new IOException(t.getCause());
                    }
                }
                return new ApiResponse<T>(null, new ApiException(ApiErrorCode.clientError, t));
            }
        }

        /**
         * Volley request carrying one remote command call.
         */
        public class RequestTask extends n_2<cj.c_2> {

            private Map<String, String> responseHeaders;

            private final p_2.b_2<cj.c_2> listener;
            private CommandClient.Request request;

            public RequestTask(String baseUrl, CommandClient.Request request,
                               p_2.b_2<cj.c_2> responseListener,
                               p_2.a_2 errorListener, Map<String, String> responseHeaders) {
                super(1, baseUrl, errorListener);
                this.request = request;
                this.listener = responseListener;
                this.responseHeaders = responseHeaders;
                e2.e_2 retryPolicy = new e2.e_2(30000, 0, 1f);
                g0(retryPolicy);
            }

            @Override
            protected p_2<cj.c_2> W(e2.k_2 response) {
                try {
                    String jsonString =
                            new String(response.b,
                                    f2.d_2.f(response.c,
                                            "utf-8"));
                    responseHeaders.putAll(response.c);
                    return p_2.c(new cj.c_2(jsonString),
                            f2.d_2.e(response));
                } catch (UnsupportedEncodingException e) {
                    return p_2.a(new m_2(e));
                } catch (cj.b_2 je) {
                    return p_2.a(new m_2(je));
                }
            }

            @Override
            public void g() {
                super.g();
                ConnectLog.log("Cancel request:", this);
            }

            @Override
            protected void k(cj.c_2 response) {
                listener.a(response);
            }

            @Override
            public Map<String, String> w() {
                return headers;
            }

            @Override
            public Map<String, String> y() {
                return request.getParameters();
            }
        }
    }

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

            Command commandAnnotation = method.getAnnotation(Command.class);
            if (commandAnnotation != null) {
                callState.set(new MethodCall(method, args));
            }
            return null;
        }
    }


}
