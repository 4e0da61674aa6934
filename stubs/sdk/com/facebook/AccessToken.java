// Stand-in for the Facebook SDK (facebook-login is not served by the registry). Facebook Login is a sign-in
// service and is not rebuilt: the SDK initialises, holds no access token, and a login request ends in the
// callback's onError, so the app's own "not available" path runs.
package com.facebook;

public final class AccessToken
{
    private final String token;

    private AccessToken(String token)
    {
        this.token = token;
    }

    /** @return the signed-in user's token: none, as nobody signs in through the stand-in */
    public static AccessToken getCurrentAccessToken()
    {
        return null;
    }

    public String getToken()
    {
        return token;
    }
}
