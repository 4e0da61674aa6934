// Stand-in for the Facebook SDK (facebook-login is not served by the registry). Facebook Login is a sign-in
// service and is not rebuilt: the SDK initialises, holds no access token, and a login request ends in the
// callback's onError, so the app's own "not available" path runs.
package com.facebook.login;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager
{
    private static final LoginManager instance = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance()
    {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback)
    {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions)
    {
        if (callback != null)
            callback.onError(new FacebookException("Facebook Login is not available"));
    }

    public void logOut()
    {
    }
}
