/*
 * Wraps the Play services Credentials and Google Sign-In clients for one host activity. Credential
 * requests, hint pickers and saves store a CredentialCallbacks in a shared field and start work.
 * They report back from a task listener or, when the user must resolve something, from
 * handleActivityResult under request codes 10000 (hint), 10001 (save), 10002 (credential request)
 * and 10003 (sign-in). Sign-in stores a SignInResultCallback that is cleared after its first
 * outcome, which comes from the sign-in intent or from GoogleAuthFlow's web dialog. When
 * AnonUtils.isAnalyticsEnabled() is false, the three credential operations report their failure
 * callback at once without touching the client.
 */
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

import com.google.android.gms.auth.api.credentials.CredentialRequestResponse;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.CredentialsClient;
import com.google.android.gms.auth.api.credentials.CredentialsOptions;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import com.google.android.gms.common.api.ApiException;

import analytics2.AnonUtils;

import com.fenlerel.android.BaseApplication;

import debug.ThreadUtils;

public class CredentialManager
{
	/**
	 * Read once at class load; the native flow uses it for both the ID token and the server auth
	 * code, and the web flow uses it as the OAuth client ID.
	 */
	private static final String serverClientId = FcmSettings.getServerClientId();

	/**
	 * OAuth scopes requested only by the web flow; the native flow asks for email on top of the
	 * default sign-in options.
	 */
	private static final Collection<String> SCOPES =
			Collections.unmodifiableCollection(Arrays.asList(
					"https://www.googleapis.com/auth/userinfo.email",
					"https://www.googleapis.com/auth/userinfo.profile"));

	private final FragmentActivity host;
	/**
	 * Kept in one field so the same method reference is handed to each GoogleAuthFlow.
	 */
	private final GoogleAuthFlow.ResultCallback resultListener =
			this::onAuthResult;
	/**
	 * Shared by all credential operations; each start call replaces it, so results of an earlier
	 * unfinished request go to the latest callback.
	 */
	private CredentialCallbacks callback;
	/**
	 * Set by startSignIn and set back to null once an account, code or error is delivered, so each
	 * sign-in reports at most once.
	 */
	private SignInResultCallback pendingCallback;

	CredentialManager(FragmentActivity host)
	{
		this.host = host;
	}

	public static String getSavedEmail()
	{
		// Reads the email key of this preferences store; when it is absent the result is an empty
		// string, and surrounding whitespace is trimmed.
		String acc = PrefsStore.getPreferences("com.fenlerel.office.credential_data").getString("email", "");
		return acc.trim();
	}

	/**
	 * Success delivers the credential directly; a failure goes to resolveFailure with 10002, whose
	 * resolution result returns through handleActivityResult.
	 */
	private void onCredentialRequestDone(Task<CredentialRequestResponse> task)
	{
		if(task.isSuccessful())
		{
			Credential credential = task.getResult().getCredential();
			notifyCredentialReceived(credential);
		}
		else
		{
			resolveFailure(task, 10002);
		}
	}

	private void onCredentialSaved(Task<Void> task)
	{
		if(task.isSuccessful())
		{
			Log.d("CredentialManager", "Credentials saved successfully");
			notifySaveSucceeded();
		}
		else
		{
			resolveFailure(task, 10001);
		}
	}

	/**
	 * An unsuccessful task or a null account delivers nothing here; the deliverError(null) at the
	 * end of handleActivityResult then reports the failure.
	 */
	private void handleSignInResult(Intent intent)
	{
		Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
		try
		{
			if(task.isSuccessful())
			{
				GoogleSignInAccount account = task.getResult(ApiException.class);
				if(account != null)
					deliverAccount(account);
			}
		}
		catch(ApiException e)
		{
			Log.w("CredentialManager", "signInResult:failed code=" + e.getStatusCode());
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

	/**
	 * Result of the web flow: a non-null code becomes onAccountSelected, otherwise the exception's
	 * localized message becomes onAccountFailed; both null is unexpected, so it asserts and fails
	 * with a null message.
	 */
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

	/**
	 * Resolvable errors launch the system UI under rc, so the outcome returns to
	 * handleActivityResult; any other error notifies at once, as sign-in unavailable for 10002 or
	 * as save failed for 10001.
	 */
	private void resolveFailure(Task<?> task, int rc)
	{
		Exception ex = task.getException();
		if(ex instanceof ResolvableApiException)
		{
			ResolvableApiException apiEx = (ResolvableApiException) ex;
			Log.d("CredentialManager", "Resolving: " + apiEx.toString());
			try
			{
				// Prompt the user to choose a credential, save the
				// credential or to sign-in.
				//
				apiEx.startResolutionForResult(host, rc);
			}
			catch(IntentSender.SendIntentException e)
			{
				// When the resolution cannot be sent, no callback is notified.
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

	/**
	 * Dispatches by request code; an unknown code only reaches the final deliverError step.
	 */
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
			// Sign-in intent result; anything other than RESULT_OK skips parsing and is reported
			// as a failure by the deliverError call after the switch.
			case 10003:
				// Google Sign-In result.
				if(resultCode == Activity.RESULT_OK)
					handleSignInResult(data);
				break;
		}

		// Runs for every request code, so any sign-in still pending is failed with a null message;
		// after an account was delivered, pendingCallback is already null and this does nothing.
		deliverError(null);
	}

	/**
	 * Returns true when the request was started or the unavailable case was reported; returns
	 * false only when creating the client or issuing the request throws.
	 */
	boolean startCredentialPicker(int requestCode, CredentialCallbacks callback)
	{
		if(!AnonUtils.isAnalyticsEnabled())
		{
			if(callback != null)
				callback.onSignInUnavailable();

			return true;
		}

		setCallback(callback);

		// requestCode is used only as the picker prompt; a resolution of this request always
		// returns under 10002.
		CredentialPickerConfig credentialPickerConfig = new CredentialPickerConfig.Builder().setShowAddAccountButton(true).setPrompt(requestCode).build();
		CredentialRequest credentialOptions = new CredentialRequest.Builder().setPasswordLoginSupported(true).setCredentialPickerConfig(credentialPickerConfig).build();

		try
		{
			CredentialsClient credentialClient =
					Credentials.getClient(host);
			credentialClient.disableAutoSignIn();

			Task<CredentialRequestResponse> task =
					credentialClient.request(credentialOptions);
			task.addOnCompleteListener(task1 -> onCredentialRequestDone(task1));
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

		CredentialPickerConfig credentialPickerConfig = new CredentialPickerConfig.Builder().setShowAddAccountButton(true).setPrompt(requestCode).build();
		// purpose is a bit mask: bit 1 enables email identifiers and bit 2 phone numbers, so 3
		// enables both and 0 neither.
		HintRequest hintRequest = new HintRequest.Builder().setHintPickerConfig(credentialPickerConfig).setEmailAddressIdentifierSupported((purpose & 1) != 0).setPhoneNumberIdentifierSupported((purpose & 2) != 0).build();

		try
		{
			CredentialsClient credentialClient =
					Credentials.getClient(host);
			PendingIntent intent = credentialClient.getHintPickerIntent(hintRequest);
			// The result returns as request code 10000 regardless of requestCode, which only sets
			// the prompt.
			host.startIntentSenderForResult(intent.getIntentSender(),
					10000,
					null,
					0,
					0,
					0);
		}
		catch(IntentSender.SendIntentException e)
		{
			// A picker that fails to start notifies no callback.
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

		// The client below forces the save dialog on; a failure with no resolution reports
		// onSaveFailed directly.
		setCallback(callback);

		// Create a Credential with the user's email as the ID and storing the
		// password.
		Credential credential =
				new Credential.Builder(username).setPassword(password).build();

		// Save the credential. If the request fails with a resolvable error,
		// the resolution result arrives in handleActivityResult.
		CredentialsClient credentialsClient =
				Credentials.getClient(host, new CredentialsOptions.Builder().forceEnableSaveDialog().build());
		Task<Void> task = credentialsClient.save(credential);
		task.addOnCompleteListener(task1 -> onCredentialSaved(task1));
	}

	void startSignIn(String accountName, SignInResultCallback callback)
	{
		// Set before either path starts so every outcome finds it; a new call replaces any
		// unfinished one.
		pendingCallback = callback;

		if(AnonUtils.isAnalyticsEnabled() && !BaseApplication.getInstance().createSettings().isWebSignInForced())
		{
			GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
					.requestEmail()
					.requestIdToken(serverClientId)
					.requestServerAuthCode(serverClientId);

			Log.d("CredentialManager", "Saved account name: " + accountName);
			// A null name leaves the account unset on the options.
			if(accountName != null)
				builder.setAccountName(accountName);

			GoogleSignInOptions gso = builder.build();
			GoogleSignInClient client = GoogleSignIn.getClient(host, gso);

			// Signs out the client's cached account before its sign-in intent is taken.
			client.signOut();

			final Intent intent = client.getSignInIntent();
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
