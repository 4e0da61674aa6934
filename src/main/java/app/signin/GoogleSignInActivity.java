/*
 * Starts account selection as soon as it is created and turns its outcome into the activity
 * result: RESULT_OK with an authorization_code or account extra, or RESULT_CANCELED on failure. A
 * loading dialog appears only under the same condition that makes CredentialManager use the native
 * sign-in intent. Each outcome dismisses that dialog before finishing.
 */
package app.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.fenlerel.connect.client.utils.LoadingDialog;

import analytics2.AnonUtils;

import com.fenlerel.android.BaseApplication;

public class GoogleSignInActivity
	extends CredentialPickerActivity
	implements SignInResultCallback
{
	private LoadingDialog loadingDialog;

	@Override
	public void onAccountSelected(String authorizationCode)
	{
		Intent intent = new Intent();
		intent.putExtra("authorization_code", authorizationCode);
		if(loadingDialog != null)
		{
			loadingDialog.dismiss();
		}
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onAccountReceived(GoogleSignInAccount account, Activity hostActivity)
	{
		Intent intent = new Intent();
		intent.putExtra("account", account);
		if(loadingDialog != null)
		{
			loadingDialog.dismiss();
		}
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Runs before the loading dialog exists; on the native path the outcome arrives later
		// through onActivityResult, by which time the dialog is shown.
		selectAccount(this);

		if(AnonUtils.isAnalyticsEnabled() && !BaseApplication.getInstance().createSettings().isWebSignInForced())
		{
			loadingDialog = LoadingDialog.create(this);
			loadingDialog.show();
		}
	}

	@Override
	public void onAccountFailed(String message)
	{
		// The message may be null, as when the sign-in intent returns a non-OK result.
		if(message != null)
		{
			Log.d("GoogleSignInActivity", "Account selection failed: " + message, null);
		}
		if(loadingDialog != null)
		{
			loadingDialog.dismiss();
		}
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
}
