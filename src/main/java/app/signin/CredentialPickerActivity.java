/*
 * Activity that implements CredentialListener by forwarding each request to a CredentialManager
 * bound to itself, and passes every activity result to that manager so request codes 10000–10003
 * reach their callbacks.
 */
package app.signin;

import account.login.LoginDialogsActivity;

import android.content.Intent;
import android.os.Bundle;

public class CredentialPickerActivity
	extends LoginDialogsActivity
	implements CredentialListener
{
	private CredentialManager manager;

	@Override
	public boolean requestCredentials(int requestCode, CredentialCallbacks callback)
	{
		return manager.startCredentialPicker(requestCode, callback);
	}

	@Override
	public void requestHint(int requestCode, CredentialCallbacks callback, int purpose)
	{
		manager.startHintPicker(requestCode, callback, purpose);
	}

	@Override
	public void saveCredential(String username, String password, CredentialCallbacks callback)
	{
		manager.saveCredential(username, password, callback);
	}

	public void selectAccount(SignInResultCallback callback)
	{
		// The accountName extra may be absent, in which case null is passed and no account is
		// preset.
		manager.startSignIn(getIntent().getStringExtra("accountName"), callback);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The manager handles the result before the superclass does.
		manager.handleActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Created only here, so the forwarding methods must not run before onCreate.
		manager = new CredentialManager(this);
	}
}
