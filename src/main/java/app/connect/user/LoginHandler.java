package app.connect.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import account.dialogs.SignInDialog.SignInCallback;
import account.dialogs.WebAuthDialog;
import api.client.ApiResponse;
import api.client.ErrorCallback;
import api.client.ResponseCallback;
import app.signin.GoogleSignInActivity;
import json.JsonObject;
import com.facebook.CallbackManager;
import app.connect.user.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.fenlerel.android.BaseApplication;
import com.fenlerel.connect.client.utils.ConnectLog;
import com.fenlerel.connect.client.utils.LoadingDialog;
import com.fenlerel.connect.common.io.ApiErrorCode;
import com.fenlerel.connect.common.io.ApiException;
import tasks.BackgroundTask;
import display.AppInfo;
import prefs.PrefsStore;
import errors.CancelException;
import debug.ThreadUtils;
import res.StringIds;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class LoginHandler {
    private final ConnectUserManager connect;
    private LoadingDialog callback;

    public static LoginHandler create(ConnectUserManager connect, long providerId) {
        if (providerId == 2L) {
            return new FacebookLoginHandler(connect);
        } else if (providerId == 3L) {
            return new GoogleLoginHandler(connect);
        } else if (providerId == 6L) {
            return new HuaweiLoginHandler(connect);
        } else if (providerId == 5L) {
            return new AppleLoginHandler(connect);
        }
        return new EmptyLoginHandler(connect);
    }

    public LoginHandler(ConnectUserManager connect) {
        this.connect = connect;
    }

    // Hides secret values in log output, keeping only whether they are set.
    private static String mask(String secret) {
        return TextUtils.isEmpty(secret) ? secret : "***";
    }

    public Activity getActivity() {
        return getConnect().getView();
    }

    public ConnectUserManager getConnect() {
        return connect;
    }

    public Context getContext() {
        return getActivity();
    }

    protected LoadingDialog getCallback() {
        return callback;
    }

    protected void cancelPending(Activity activity) {
        if (activity != null) activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.dismiss();
                    callback = null;
                }
            }
        });
    }

    protected void beginCallback() {
        Activity activity = getActivity();

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback == null) {
                        callback = LoadingDialog.create(activity);
                        callback.show();
                    }
                }
            });
        }
    }

    public abstract void onResume(Activity activity);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void signIn(ResponseCallback<Boolean> callback);

    public abstract void signOut();

    private static class EmptyLoginHandler extends LoginHandler {
        public EmptyLoginHandler(ConnectUserManager connect) {
            super(connect);
        }

        @Override
        public void onResume(Activity activity) {

        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

        }

        @Override
        public void signIn(ResponseCallback<Boolean> callback) {

        }

        @Override
        public void signOut() {

        }

    }

    private static class FacebookLoginHandler extends LoginHandler {
        public FacebookLoginHandler(ConnectUserManager connect) {
            super(connect);
            try {
                g2.q_2.d();
                callbackManager = CallbackManager.Factory.create();
                callback2 = new FacebookLoginCallback();
                LoginManager loginManager = LoginManager.getInstance();
                if (loginManager != null) {
                    loginManager.registerCallback(callbackManager, callback2);
                }
            } catch (Throwable error) {
                Log.e("WipConnect", "Facebook init: " + error);
            }
        }

        private CallbackManager callbackManager;
        private FacebookLoginCallback callback2;

        @Override
        public void onResume(Activity activity) {

        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void signIn(ResponseCallback<Boolean> callback) {
            callback2.setCallback(callback);
            LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile", "email"));
        }

        @Override
        public void signOut() {
            LoginManager.getInstance().logOut();
        }

        private class FacebookLoginCallback implements FacebookCallback<LoginResult> {
            private ResponseCallback<Boolean> callback;
            private String clientState;

            @Override
            public void onSuccess(LoginResult loginResult) {

                if (callback == null) {
                    return;
                }

                ConnectUserManager connect = FacebookLoginHandler.this.getConnect();

                String id = g2.a_2.d().n();
                connect.connectByToken(2L, id, new ErrorCallback() {
                    @Override
                    public void onResult(ApiException error, boolean rethrow) {
                        ApiErrorCode errorCode = ApiResponse.errorCodeOf(error);

                        if (errorCode == ApiErrorCode.couldNotLoadEmail) {
                            callback.onResponse(new ApiResponse<>(false, errorCode));
                            Toast.makeText(BaseApplication.getInstance(), StringIds.signin_no_email, Toast.LENGTH_LONG).show();
                            signOut();
                        } else {
                            callback.onResponse(new ApiResponse<>(true));
                        }

                        setCallback(null);
                    }
                }, clientState);

            }

            @Override
            public void onCancel() {
                if (callback == null) {
                    return;
                }

                callback.onResponse(new ApiResponse<>(false));
                setCallback(null);
            }

            @Override
            public void onError(FacebookException exception) {
                if (callback == null) {
                    return;
                }

                callback.onResponse(new ApiResponse<>(false));
                setCallback(null);

            }

            public void setCallback(ResponseCallback<Boolean> callback) {
                this.callback = callback;
                clientState = callback instanceof SignInCallback ?
                        ((SignInCallback) callback).getReferrer() :
                        null;

            }
        }
    }

    private static class GoogleLoginHandler extends LoginHandler {

        private static SharedPreferences getPrefs() {
            return PrefsStore.open("GoogleAlt");
        }

        public GoogleLoginHandler(ConnectUserManager connect) {
            super(connect);
        }

        private static final Map<Integer, GoogleSignIn> pendingRequests = new HashMap<>();

        @Override
        public void onResume(Activity activity) {

            LoadingDialog callback = getCallback();

            if (callback != null && callback.isSameContext(activity)) {
                cancelPending(activity);
                beginCallback();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            cancelPending(getActivity());

            GoogleSignIn singIn = pendingRequests.get(requestCode);

            if (singIn != null) {
                singIn.onActivityResult(requestCode, resultCode, data);
            }

        }

        @Override
        public void signIn(ResponseCallback<Boolean> callback) {
            new GoogleSignIn(callback).beginAuth();
        }

        @Override
        public void signOut() {
            // will not revoke access
            getPrefs().edit()
                    .putString("account_name", null)
                    .putString("id_token", null)
                    .putString("server_auth_code", null)
                    .putBoolean("is_web", false)
                    .apply();

        }

        private class GoogleSignIn {
            private ResponseCallback<Boolean> callback;
            private int requestCodeAuth;
            private int requestCodePicker;
            private String clientState;

            private GoogleSignIn(ResponseCallback<Boolean> _callback) {
                synchronized (pendingRequests) {
                    callback = _callback;
                    requestCodeAuth = 4321 + pendingRequests.size();
                    requestCodePicker = requestCodeAuth + 1;
                    clientState = callback instanceof SignInCallback ?
                            ((SignInCallback) callback).getReferrer() :
                            null;

                    ConnectLog.log("requestCodeAuth", requestCodeAuth, "requestCodePicker", requestCodePicker);
                    register();
                }
            }

            private void register() {
                pendingRequests.put(requestCodeAuth, this);
                pendingRequests.put(requestCodePicker, this);
            }

            private void startAuthActivity() {
                Activity activity = getActivity();

                if (activity != null) {
                    Intent intent = new Intent(getContext(), GoogleSignInActivity.class);
                    String accountName = getPrefs().getString("account_name", null);
                    intent.putExtra("accountName", accountName);

                    activity.startActivityForResult(intent, requestCodePicker);
                }

            }

            private boolean connectByIdToken(String token) {
                ConnectLog.log("will try to connect by id token");

                boolean connectByIdToken = getConnect().connectById(3L, token, clientState);

                ConnectLog.log("connectById:", connectByIdToken);
                return connectByIdToken;
            }

            private void unregister() {
                pendingRequests.remove(Integer.valueOf(requestCodeAuth));
                pendingRequests.remove(Integer.valueOf(requestCodePicker));
            }

            private void fail(String message, ApiException error) {
                ConnectLog.log(message, error);
                unregister();
                callback.onResponse(new ApiResponse<>(false, error.getApiErrorCode()));
            }

            private void beginAuth() {
                startAuthActivity();
            }

            private void restoreAsync() {
                new BackgroundTask(this::restoreSession).executeOnExecutor(AppInfo.executor);
            }

            void restoreSession() {
                boolean isQuick = !getPrefs().getBoolean("is_web", false);

                if (isQuick) {
                    beginCallback();
                    String savedIdToken = getPrefs().getString("id_token", null);
                    ConnectLog.log("saved id token: ", mask(savedIdToken));

                    boolean connected = connectByIdToken(savedIdToken);
                    cancelPending(getActivity());

                    if (connected) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(new ApiResponse<>(true));
                            }
                        });
                        return;
                    }
                }

                String savedAuthToken = getPrefs().getString("server_auth_code", null);
                ConnectLog.log("saved server auth token: ", mask(savedAuthToken));

                exchangeCode(savedAuthToken, !isQuick);
            }

            private void exchangeCode(String token, boolean isWeb) {
                beginCallback();

                getConnect().connectByXchangeCode(3L, token, isWeb, new ErrorCallback() {
                    @Override
                    public void onResult(ApiException error, boolean rethrow) {
                        ApiErrorCode errorCode = ApiResponse.errorCodeOf(error);
                        ConnectLog.log("connectByXchangeCode, errorCode:", errorCode);

                        cancelPending(getActivity());

                        if (errorCode != null) {
                            signOut();
                            fail("error getting xchange code", error);
                            Toast.makeText(BaseApplication.getInstance(), StringIds.signin_error, Toast.LENGTH_LONG).show();
                        } else {
                            callback.onResponse(new ApiResponse<>(true));
                        }
                    }
                }, clientState);
            }

            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                ConnectLog.log("onActivityResult", requestCode, resultCode, data);

                if (resultCode == Activity.RESULT_CANCELED) {
                    ConnectLog.log("will clear saved account name");
                    getPrefs().edit()
                            .putString("account_name", null)
                            .apply();

                    callback.onResponse(new ApiResponse<>(false, ApiErrorCode.clientError));
                    return;
                } else if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                if (requestCode == requestCodePicker) {
                    SharedPreferences.Editor edit;
                    String authCode = data.getStringExtra("authorization_code");

                    if (authCode != null) {
                        edit = getPrefs().edit().putString("server_auth_code", authCode);
                        edit.putBoolean("is_web", true);
                    } else {
                        Parcelable parcelable = data.getParcelableExtra("account");
                        GoogleSignInAccount accountData = (GoogleSignInAccount) parcelable;

                        if (accountData == null) {
                            ConnectLog.log("no account in onActivityResult!");
                            ThreadUtils.logMessage("no account in onActivityResult!");
                            return;
                        }

                        edit = getPrefs().edit()
                                .putString("account_name", accountData.getEmail())
                                .putString("id_token", accountData.getIdToken())
                                .putString("server_auth_code", accountData.getServerAuthCode());
                    }

                    edit.apply();
                    restoreAsync();
                }

                if (requestCode == requestCodeAuth) {

                    ConnectLog.log("response auth");

                    if (data.getExtras() != null && data.getExtras().getString("authtoken") != null) {

                        String authtoken = data.getExtras().getString("authtoken");

                        ConnectLog.log("authtoken", mask(authtoken));

                        exchangeCode(authtoken, false);
                    } else {
                        ConnectLog.log("no auth token in response");
                    }


                }

            }
        }
    }

    private static class HuaweiLoginHandler extends LoginHandler {

        private static SharedPreferences getPrefs() {
            return PrefsStore.open("HuaweiAlt");
        }

        public HuaweiLoginHandler(ConnectUserManager connect) {
            super(connect);
        }

        private static final Map<Integer, HuaweiSignIn> pendingRequests = new HashMap<>();

        @Override
        public void onResume(Activity activity) {

            LoadingDialog callback = getCallback();

            if (callback != null && callback.isSameContext(activity)) {
                cancelPending(activity);
                beginCallback();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            cancelPending(getActivity());

            HuaweiSignIn singIn = pendingRequests.get(requestCode);

            if (singIn != null) {
                singIn.onActivityResult(requestCode, resultCode, data);
            }
        }

        @Override
        public void signIn(ResponseCallback<Boolean> callback) {
            new HuaweiSignIn(callback).beginAuth();
        }

        @Override
        public void signOut() {
            getPrefs().edit()
                    .putString("account_name", null)
                    .putString("id_token", null)
                    .putString("server_auth_code", null)
                    .putBoolean("is_web", false)
                    .apply();

            Activity activity = getActivity();

            if (activity != null) {
                try {
                    Class<?> loginClazz = Class.forName("com.fenlerel.connect.client.login.HuaweiLogin");
                    Method registerMethod = loginClazz.getMethod("logout", Activity.class);

                    registerMethod.invoke(null, activity);
                } catch (Throwable err) {
                    ThreadUtils.reportThrowable(err);
                }
            }
        }

        private class HuaweiSignIn {
            private ResponseCallback<Boolean> callback;
            private int requestCodeAuth;
            private int requestCodePicker;
            private String clientState;

            private HuaweiSignIn(ResponseCallback<Boolean> _callback) {
                synchronized (pendingRequests) {
                    callback = _callback;
                    requestCodeAuth = 6321 + pendingRequests.size();
                    requestCodePicker = requestCodeAuth + 1;
                    clientState = callback instanceof SignInCallback ?
                            ((SignInCallback) callback).getReferrer() :
                            null;

                    ConnectLog.log("requestCodeAuth", requestCodeAuth, "requestCodePicker", requestCodePicker);
                    register();
                }
            }

            private void register() {
                pendingRequests.put(requestCodeAuth, this);
                pendingRequests.put(requestCodePicker, this);
            }

            private void startAuthActivity() {
                Activity activity = getActivity();

                if (activity != null) {
                    try {
                        Class<?> loginClazz = Class.forName("com.fenlerel.connect.client.login.HuaweiLogin");
                        Method registerMethod = loginClazz.getMethod("startAuthFlow", Activity.class, int.class);

                        registerMethod.invoke(null, activity, requestCodePicker);
                    } catch (Throwable err) {
                        ThreadUtils.reportThrowable(err);
                    }
                }

            }

            private boolean connectByIdToken(String token) {
                ConnectLog.log("will try to connect by id token");

                boolean connectByIdToken = getConnect().connectById(6L, token, clientState);

                ConnectLog.log("connectById:", connectByIdToken);
                return connectByIdToken;
            }

            private void unregister() {
                pendingRequests.remove(Integer.valueOf(requestCodeAuth));
                pendingRequests.remove(Integer.valueOf(requestCodePicker));
            }

            private void fail(String message, ApiException error) {
                ConnectLog.log(message, error);
                unregister();
                callback.onResponse(new ApiResponse<>(false, error.getApiErrorCode()));
            }

            private void beginAuth() {
                startAuthActivity();
            }

            private void restoreAsync() {
                new BackgroundTask(this::restoreSession).executeOnExecutor(AppInfo.executor);
            }

            void restoreSession() {
                boolean isQuick = !getPrefs().getBoolean("is_web", false);

                if (isQuick) {
                    String savedIdToken = getPrefs().getString("id_token", null);
                    ConnectLog.log("saved id token: ", mask(savedIdToken));

                    if (!TextUtils.isEmpty(savedIdToken)) {
                        beginCallback();

                        boolean connected = connectByIdToken(savedIdToken);
                        cancelPending(getActivity());

                        if (connected) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResponse(new ApiResponse<>(true));
                                }
                            });
                            return;
                        }
                    }
                }

                String savedAuthToken = getPrefs().getString("server_auth_code", null);
                ConnectLog.log("saved server auth token: ", mask(savedAuthToken));

                exchangeCode(savedAuthToken, !isQuick);
            }

            private void exchangeCode(String code, boolean isWeb) {
                beginCallback();

                getConnect().connectByXchangeCode(6L, code, isWeb, new ErrorCallback() {
                    @Override
                    public void onResult(ApiException error, boolean rethrow) {

                        ApiErrorCode errorCode = ApiResponse.errorCodeOf(error);
                        ConnectLog.log("connectByXchangeCode, errorCode:", errorCode);

                        cancelPending(getActivity());

                        if (errorCode != null) {
                            signOut();
                            fail("error getting xchange code", error);
                            Toast.makeText(BaseApplication.getInstance(), StringIds.signin_error, Toast.LENGTH_LONG).show();
                        } else {
                            callback.onResponse(new ApiResponse<>(true));
                        }
                    }
                }, clientState);
            }

            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                ConnectLog.log("onActivityResult", requestCode, resultCode, data);

                if (resultCode == Activity.RESULT_CANCELED) {
                    ConnectLog.log("will clear saved account name");
                    getPrefs().edit()
                            .putString("account_name", null)
                            .apply();

                    callback.onResponse(new ApiResponse<>(false, ApiErrorCode.clientError));
                    return;
                } else if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                String authCode = null;

                try {
                    Class<?> loginClazz = Class.forName("com.fenlerel.connect.client.login.HuaweiLogin");
                    Method registerMethod = loginClazz.getMethod("getAuthCode", Intent.class);

                    authCode = (String) registerMethod.invoke(null, data);
                } catch (Throwable err) {
                    ThreadUtils.reportThrowable(err);
                }

                ConnectLog.log("serverAuthCode:" + mask(authCode));

                if (!TextUtils.isEmpty(authCode)) {
                    getPrefs().edit()
                            .putString("server_auth_code", authCode)
                            .apply();

                    restoreAsync();
                } else {
                    signOut();
                    fail("error getting serverAuthCode", new ApiException(ApiErrorCode.wipError, "serverAuthCode: sign in failed"));
                    Toast.makeText(BaseApplication.getInstance(), StringIds.signin_error, Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    private static class AppleLoginHandler extends LoginHandler {
        public AppleLoginHandler(ConnectUserManager connect) {
            super(connect);
        }

        private SharedPreferences getPrefs() {
            return PrefsStore.open("AppleAlt");
        }

        private static final Map<Integer, AppleSignIn> pendingRequests = new HashMap<>();

        @Override
        public void signOut() {
            getPrefs().edit()
                    .putString("server_auth_code", null)
                    .putString("server_user", null)
                    .apply();
        }

        @Override
        public void onResume(Activity activity) {

        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

        }

        @Override
        public void signIn(ResponseCallback<Boolean> callback) {
            new AppleSignIn(callback).beginAuth();
        }

        private class AppleSignIn {
            private ResponseCallback<Boolean> callback;
            private int requestCodeAuth;
            private int requestCodePicker;
            private String clientState;
            String redirectUri = FcmSettings.getConnectAddress() + "/apple-signin";
            String clientId = "com.fenlerel.officesuite.signin";
            String scope = "name email";

            private AppleSignIn(ResponseCallback<Boolean> _callback) {
                synchronized (pendingRequests) {
                    callback = _callback;
                    requestCodeAuth = 5321 + pendingRequests.size();
                    requestCodePicker = requestCodeAuth + 1;
                    clientState = callback instanceof SignInCallback ?
                            ((SignInCallback) callback).getReferrer() :
                            null;

                    ConnectLog.log("requestCodeAuth", requestCodeAuth, "requestCodePicker", requestCodePicker);
                    register();
                }
            }

            private void register() {
                pendingRequests.put(requestCodeAuth, this);
                pendingRequests.put(requestCodePicker, this);
            }

            private void launchAuthPage() {
                String state = UUID.randomUUID().toString();


                String url = Uri.parse("https://appleid.apple.com/auth/authorize").buildUpon().
                        appendQueryParameter("response_type", "code").
                        appendQueryParameter("v", "1.1.6").
                        appendQueryParameter("client_id", clientId).
                        appendQueryParameter("redirect_uri", redirectUri).
                        appendQueryParameter("scope", scope).
                        appendQueryParameter("state", state).
                        appendQueryParameter("response_mode", "form_post").
                        build().toString();


                WebAuthDialog webAuthDialog = new WebAuthDialog(getActivity(), url, redirectUri, new WebAuthDialog.WebAuthListener() {
                    @Override
                    public void onError(Exception e) {

                        ConnectLog.log("will clear saved stuff");
                        getPrefs().edit()
                                .putString("server_auth_code", null)
                                .putString("server_user", null)
                                .apply();

                        unregister();

                        if (e instanceof CancelException) {
                            callback.onResponse(new ApiResponse<>(false));
                        } else {
                            callback.onResponse(new ApiResponse<>(false, ApiErrorCode.serverError));
                        }

                    }

                    @Override
                    public void onSuccess(String serverAuthCode, String userDataJson) {
                        ConnectLog.log("serverAuthCode:" + mask(serverAuthCode));
                        ConnectLog.log("serverUser:" + userDataJson);

                        if (!TextUtils.isEmpty(serverAuthCode)) {
                            getPrefs().edit()
                                    .putString("server_auth_code", serverAuthCode)
                                    .putString("server_user", userDataJson)
                                    .apply();

                            restoreAsync();
                        } else {
                            signOut();
                            fail("error getting serverAuthCode", new ApiException(ApiErrorCode.wipError, "serverAuthCode: sign in failed"));
                            Toast.makeText(BaseApplication.getInstance(), StringIds.signin_error, Toast.LENGTH_LONG).show();
                        }
                    }
                });

                AppInfo.showDialog(webAuthDialog);
            }

            private void unregister() {
                pendingRequests.remove(Integer.valueOf(requestCodeAuth));
                pendingRequests.remove(Integer.valueOf(requestCodePicker));
            }

            private void fail(String message, ApiException error) {


                ConnectLog.log(message, error);
                unregister();
                callback.onResponse(new ApiResponse<>(false, error.getApiErrorCode()));
            }

            private void beginAuth() {
                launchAuthPage();
            }

            private void restoreAsync() {
                new BackgroundTask(this::restoreSession).executeOnExecutor(AppInfo.executor);
            }

            void restoreSession() {
                String savedAuthToken = getPrefs().getString("server_auth_code", null);
                ConnectLog.log("saved server auth token: ", mask(savedAuthToken));

                exchangeCode(savedAuthToken);
            }

            private void exchangeCode(String token) {
                beginCallback();

                String user = getPrefs().getString("server_user", null);
                String xdata = "";
                String email = null;

                if (!TextUtils.isEmpty(user))
                    try {
                        JsonObject userObj = new JsonObject(user);
                        JsonObject name = userObj.getJsonObject("name");
                        if (name.has("firstName"))
                            xdata += name.getString("firstName");

                        if (name.has("lastName")) {
                            xdata += (xdata.length() > 0 ? " " : "") + name.getString("lastName");
                        }

                        if (userObj.has("email"))
                            email = userObj.getString("email");
                    } catch (Throwable e) {
                        ThreadUtils.logThrowable(e);
                    }


                Map<String, String> params = new HashMap<>();
                params.put("apple_redirect_uri", redirectUri);

                if (!TextUtils.isEmpty(xdata))
                    params.put("name", xdata);

                if (!TextUtils.isEmpty(email))
                    params.put("email", email);

                getConnect().connectByXchangeCodeWithParams(5L, token, params, new ErrorCallback() {
                    @Override
                    public void onResult(ApiException error, boolean rethrow) {
                        ApiErrorCode errorCode = ApiResponse.errorCodeOf(error);
                        ConnectLog.log("connectByXchangeCode, errorCode:", errorCode);

                        cancelPending(getActivity());

                        if (errorCode != null) {
                            signOut();
                            fail("error getting xchange code", error);
                            Toast.makeText(BaseApplication.getInstance(), StringIds.signin_error, Toast.LENGTH_LONG).show();
                        } else {
                            callback.onResponse(new ApiResponse<>(true));
                        }
                    }
                }, clientState);
            }
        }
    }
}
