package app.signin;

import app.connect.user.FcmSettings;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import prefs.PrefsStore;

import g5.f_2;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import p5.b_2;

import analytics2.AnonUtils;

import com.fenlerel.android.BaseApplication;

import debug.ThreadUtils;

public class CredentialManager
{
	private static final String serverClientId = FcmSettings.getServerClientId();

	private static final Collection<String> SCOPES =
			Collections.unmodifiableCollection(Arrays.asList(
					"https://www.googleapis.com/auth/userinfo.email",
					"https://www.googleapis.com/auth/userinfo.profile"));

	private final FragmentActivity host;
	private final GoogleAuthFlow.ResultCallback resultListener =
			this::onAuthResult;
	private CredentialCallbacks callback;
	private SignInResultCallback pendingCallback;

	CredentialManager(FragmentActivity host)
	{
		this.host = host;
	}

	public static String getSavedEmail()
	{
		String acc = PrefsStore.getPreferences("com.fenlerel.office.credential_data").getString("email", "");
		return acc.trim();
	}

	private void onCredentialRequestDone(z6.i_2<g5.a_2> task)
	{
		if(task.q())
		{
			Credential credential = task.m().c();
			notifyCredentialReceived(credential);
		}
		else
		{
			resolveFailure(task, 10002);
		}
	}

	private void onCredentialSaved(z6.i_2<Void> task)
	{
		if(task.q())
		{
			Log.d("CredentialManager", "Credentials saved successfully");
			notifySaveSucceeded();
		}
		else
		{
			resolveFailure(task, 10001);
		}
	}

	private void handleSignInResult(Intent intent)
	{
		z6.i_2<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
		try
		{
			if(task.q())
			{
				GoogleSignInAccount account = task.n(b_2.class);
				if(account != null)
					deliverAccount(account);
			}
		}
		catch(b_2 e)
		{
			Log.w("CredentialManager", "signInResult:failed code=" + e.b());
			deliverError(e.getMessage());
		}
	}

	private void deliverAccount(GoogleSignInAccount account)
	{
		if(pendingCallback == null)
			return;

		pendingCallback.onAccountReceived(account, host);
		pendingCallback = null;
	}

	private void deliverError(String msg)
	{
		if(pendingCallback == null)
			return;

		pendingCallback.onAccountFailed(msg);
		pendingCallback = null;
	}

	private void onAuthResult(String code, Exception e)
	{
		if(code != null)
		{
			if(pendingCallback == null)
				return;

			pendingCallback.onAccountSelected(code);
			pendingCallback = null;
		}
		else if(e != null)
		{
			deliverError(e.getLocalizedMessage());
		}
		else
		{
			ThreadUtils.assertFailed();
			deliverError(null);
		}
	}

	private void notifyRequestCancelled()
	{
		if(callback != null)
			callback.onRequestCancelled();
	}

	private void notifyHintCancelled()
	{
		if(callback != null)
			callback.onHintCancelled();
	}

	private void notifySignInUnavailable()
	{
		if(callback != null)
			callback.onSignInUnavailable();
	}

	private void notifyCredentialReceived(Credential credential)
	{
		if(callback != null)
			callback.onCredentialReceived(credential);
	}

	private void notifySaveFailed()
	{
		if(callback != null)
			callback.onSaveFailed();
	}

	private void notifySaveSucceeded()
	{
		if(callback != null)
			callback.onSaveSucceeded();
	}

	private void resolveFailure(z6.i_2<?> task, int rc)
	{
		Exception ex = task.l();
		if(ex instanceof p5.j_2)
		{
			p5.j_2 apiEx = (p5.j_2) ex;
			Log.d("CredentialManager", "Resolving: " + apiEx.toString());
			try
			{
				// Prompt the user to choose a credential, save the
				// credential or to sign-in.
				//
				apiEx.c(host, rc);
			}
			catch(IntentSender.SendIntentException e)
			{
				Log.e("CredentialManager", "Failed to send resolution.", e);
			}
		}
		else
		{
			Log.d("CredentialManager", "Request has no resolution");
			if(rc == 10002)
				notifySignInUnavailable();
			else if(rc == 10001)
				notifySaveFailed();
		}
	}

	private void setCallback(CredentialCallbacks callback)
	{
		this.callback = callback;
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch(requestCode)
		{
			case 10000:
				if(resultCode == Activity.RESULT_OK)
				{
					// A credential was chosen in the hint picker.
					//
					Credential credential =
							data.getParcelableExtra("com.google.android.gms.credentials.Credential");
					notifyCredentialReceived(credential);
				}
				else if(resultCode == Activity.RESULT_CANCELED)
				{
					// The user canceled the operation.
					//
					notifyRequestCancelled();
				}
				else
				{
					// Any other result cancels the hint request.
					//
					notifyHintCancelled();
				}
				break;
			case 10001:
				if(resultCode == Activity.RESULT_OK)
				{
					// Credentials were saved
					//
					notifySaveSucceeded();
				}
				else
				{
					// Save was canceled or some other error occurred
					//
					notifySaveFailed();
				}
				break;
			case 10002:
				if(resultCode == Activity.RESULT_OK)
				{
					// The user picked a credential
					//
					Credential credential =
							data.getParcelableExtra("com.google.android.gms.credentials.Credential");
					notifyCredentialReceived(credential);
				}
				else
				{
					// Sign in is unavailable (or dismissed by the user)
					//
					notifySignInUnavailable();
				}
				break;
			case 10003:
				// Google Sign-In result.
				if(resultCode == Activity.RESULT_OK)
					handleSignInResult(data);
				break;
		}

		deliverError(null);
	}

	boolean startCredentialPicker(int requestCode, CredentialCallbacks callback)
	{
		if(!AnonUtils.isAnalyticsEnabled())
		{
			if(callback != null)
				callback.onSignInUnavailable();

			return true;
		}

		setCallback(callback);

		CredentialPickerConfig credentialPickerConfig = new CredentialPickerConfig.Builder().c(true).setPrompt(requestCode).a();
		CredentialRequest credentialOptions = new CredentialRequest.Builder().c(true).b(credentialPickerConfig).a();

		try
		{
			g5.e_2 credentialClient =
					g5.c_2.a(host);
			credentialClient.v();

			z6.i_2<g5.a_2> task =
					credentialClient.x(credentialOptions);
			task.c(task1 -> onCredentialRequestDone(task1));
			return true;
		}
		catch(Throwable t)
		{
			t.printStackTrace();
			return false;
		}
	}

	void startHintPicker(int requestCode,
			CredentialCallbacks callback,
			int purpose)
	{
		if(!AnonUtils.isAnalyticsEnabled())
		{
			if(callback != null)
				callback.onHintCancelled();

			return;
		}

		setCallback(callback);

		CredentialPickerConfig credentialPickerConfig = new CredentialPickerConfig.Builder().c(true).setPrompt(requestCode).a();
		HintRequest hintRequest = new HintRequest.Builder().setHintPickerConfig(credentialPickerConfig).b((purpose & 1) != 0).d((purpose & 2) != 0).a();

		try
		{
			g5.e_2 credentialClient =
					g5.c_2.a(host);
			PendingIntent intent = credentialClient.w(hintRequest);
			host.startIntentSenderForResult(intent.getIntentSender(),
					10000,
					null,
					0,
					0,
					0);
		}
		catch(IntentSender.SendIntentException e)
		{
			Log.e("CredentialManager", "Could not start hint picker Intent", e);
		}
	}

	public void saveCredential(String username, String password,
			CredentialCallbacks callback)
	{
		if(!AnonUtils.isAnalyticsEnabled())
		{
			if(callback != null)
				callback.onSaveFailed();

			return;
		}

		setCallback(callback);

		// Create a Credential with the user's email as the ID and storing the
		// password.
		Credential credential =
				new Credential.Builder(username).b(password).a();

		// Save the credential. If the request fails with a resolvable error,
		// the resolution result arrives in handleActivityResult.
		g5.e_2 credentialsClient =
				g5.c_2.b(host, new f_2.a_2().c().b());
		z6.i_2<Void> task = credentialsClient.y(credential);
		task.c(task1 -> onCredentialSaved(task1));
	}

	void startSignIn(String accountName, SignInResultCallback callback)
	{
		pendingCallback = callback;

		if(AnonUtils.isAnalyticsEnabled() && !BaseApplication.getInstance().createSettings().isWebSignInForced())
		{
			GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.I)
					.b()
					.d(serverClientId)
					.g(serverClientId);

			Log.d("CredentialManager", "Saved account name: " + accountName);
			if(accountName != null)
				builder.i(accountName);

			GoogleSignInOptions gso = builder.a();
			GoogleSignInClient client = GoogleSignIn.getClient(host, gso);

			client.x();

			final Intent intent = client.v();
			host.startActivityForResult(intent, 10003);
		}
		else
		{
			final GoogleAuthFlow flow = new GoogleAuthFlow();
			flow.configure(serverClientId, SCOPES,
					"https://localhost",
					accountName,
					resultListener);
			flow.launch(host);
		}
	}
}
