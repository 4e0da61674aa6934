/*
 * Entry points to request stored credentials, show a hint picker, or save a username and password,
 * each reporting through CredentialCallbacks.
 */
package app.signin;

public interface CredentialListener
{
	boolean requestCredentials(int requestCode, CredentialCallbacks callback);

	void requestHint(int requestCode, CredentialCallbacks callback, int purpose);

	void saveCredential(String username, String password, CredentialCallbacks callback);
}
