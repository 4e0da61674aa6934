/*
 * Receives the outcome of a credential request, hint picker or credential save, with one method
 * for each possible outcome.
 */
package app.signin;

import com.google.android.gms.auth.api.credentials.Credential;

public interface CredentialCallbacks
{
	void onRequestCancelled();

	void onHintCancelled();

	void onSignInUnavailable();

	void onCredentialReceived(Credential credential);

	void onSaveFailed();

	void onSaveSucceeded();
}
