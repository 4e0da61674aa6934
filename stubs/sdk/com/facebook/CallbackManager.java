// Stand-in for the Facebook SDK (facebook-login is not served by the registry). Facebook Login is a sign-in
// service and is not rebuilt: the SDK initialises, holds no access token, and a login request ends in the
// callback's onError, so the app's own "not available" path runs.
package com.facebook;

import android.content.Intent;

public interface CallbackManager
{
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory
    {
        public static CallbackManager create()
        {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
