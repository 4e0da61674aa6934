/*
 * Receives one sign-in outcome: an authorization code from the web flow, a Google account from the
 * native flow, or a failure message that may be null. onAccountSelected asserts and throws by
 * default, so any implementer reached by the web flow must override it.
 */
package app.signin;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import debug.ThreadUtils;

public interface SignInResultCallback
{
	default void onAccountSelected(String authorizationCode)
	{
		ThreadUtils.assertFailed();
		throw new UnsupportedOperationException("onAccountSelected function not supported");
	}

	void onAccountReceived(GoogleSignInAccount account,
						   Activity hostActivity);

	void onAccountFailed(String exMsg);
}
