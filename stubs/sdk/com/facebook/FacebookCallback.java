// Stand-in for the Facebook SDK (facebook-login is not served by the registry). Facebook Login is a sign-in
// service and is not rebuilt: the SDK initialises, holds no access token, and a login request ends in the
// callback's onError, so the app's own "not available" path runs.
package com.facebook;

public interface FacebookCallback<RESULT>
{
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
