/*
 * Runs an OAuth authorization-code sign-in in a WebView dialog and reports the code or an error to
 * a ResultCallback. configure builds the authorization URL and stores it with the redirect URI and
 * callback under a lock; launch must follow, takes each stored value once and shows the dialog.
 * AuthWebViewClient watches navigation for the approval or redirect URL and extracts the code.
 * AuthWebDialog forwards at most one result and clears cookies on dismissal. UserAgentSanitizer
 * rewrites the WebView's user agent before the page loads.
 */
package app.signin;

import com.fenlerel.android.BaseApplication;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fenlerel.office.ui.ResponsiveDialog;

import res.Ids;
import res.Layouts;

import display.AppInfo;

import errors.CanceledException;
import errors.AuthNetworkException;


import debug.ThreadUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GoogleAuthFlow
{
	private static final com.google.api.client.http.javanet.NetHttpTransport
			transport = new com.google.api.client.http.javanet.NetHttpTransport();

	private static final com.google.api.client.json.gson.GsonFactory jsonFactory =
			new com.google.api.client.json.gson.GsonFactory();

	/**
	 * Handed to the dialog; forwards its result to the callback stored by configure and consumes
	 * that callback.
	 */
	private final GoogleAuthFlow.ResultCallback resultCallback = this::deliverResult;

	private String authUrl = null;
	private String redirectUri = null;
	private ResultCallback callback = null;

	/**
	 * Builds the authorization-code URL with offline access and approval_prompt set to force on
	 * every sign-in.
	 */
	private static String buildAuthUrl(
			String serverClientId,
			Collection<String> scopes,
			String redirectUri,
			String accountName)
	{
		com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeRequestUrl authUrl;
		authUrl = new com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeRequestUrl(
				"https://accounts.google.com/o/oauth2/auth",
				serverClientId,
				redirectUri,
				scopes);
		authUrl.setAccessType("offline");
		authUrl.setApprovalPrompt("force");

		// If present, the authorization server pre-fills the e-mail address field
		// with the user's e-mail address on the sign-in form.
		if(accountName != null)
			authUrl.set("login_hint", accountName);

		return authUrl.build();
	}

	/**
	 * A second delivery finds the callback already taken and throws from consumeCallback.
	 */
	private void deliverResult(String code, Exception e)
	{
		consumeCallback().onResult(code, e);
	}

	/**
	 * Each consume method returns its field and nulls it under the instance lock; a null field
	 * means configure was not called since the last use, which asserts and throws
	 * IllegalStateException.
	 */
	private synchronized String consumeAuthUrl()
	{
		if(authUrl != null)
		{
			final String res = authUrl;
			authUrl = null;
			return res;
		}
		else
		{
			ThreadUtils.assertFailed();
			throw new IllegalStateException();
		}
	}

	private synchronized GoogleAuthFlow.ResultCallback consumeCallback()
	{
		if(callback != null)
		{
			final GoogleAuthFlow.ResultCallback res = callback;
			callback = null;
			return res;
		}
		else
		{
			ThreadUtils.assertFailed();
			throw new IllegalStateException();
		}
	}

	private synchronized String consumeRedirectUri()
	{
		if(redirectUri != null)
		{
			final String res = redirectUri;
			redirectUri = null;
			return res;
		}
		else
		{
			ThreadUtils.assertFailed();
			throw new IllegalStateException();
		}
	}

	/**
	 * Requires a prior configure; a second launch without configuring again throws because the URL
	 * was already consumed.
	 */
	public void launch(Activity activity)
	{
		final String authUrl = consumeAuthUrl();
		final String redirectUri = consumeRedirectUri();
		AppInfo.showDialog(new AuthWebDialog(activity,
				authUrl,
				redirectUri,
				resultCallback));
	}

	public void configure(String serverClientId,
			Collection<String> scopes,
			String redirectUri,
			String accountName,
			GoogleAuthFlow.ResultCallback callback)
	{
		String authUrl = buildAuthUrl(serverClientId, scopes, redirectUri, accountName);
		// The URL is built outside the lock; only the three assignments are synchronized, so the
		// consume methods see them together.
		synchronized(this)
		{
			this.authUrl = authUrl;
			this.redirectUri = redirectUri;
			this.callback = callback;
		}
	}

	/**
	 * Each result produced in this code has exactly one of code and e non-null.
	 */
	public interface ResultCallback
	{
		void onResult(String code, Exception e);
	}

	/**
	 * Reports at most one result: callback is nulled after the first code, cancellation or load
	 * error.
	 */
	private static class AuthWebViewClient
			extends WebViewClient
	{
		private static final Collection<String> responseParams =
				Collections.unmodifiableCollection(Arrays.asList(
						"code",
						"approvalCode"));

		/**
		 * Any URL starting with this prefix is treated as the redirect.
		 */
		private final String redirectPrefix;
		private GoogleAuthFlow.ResultCallback callback;
		private WeakReference<ProgressBar> progressBarRef;

		public AuthWebViewClient(String redirectPrefix,
				ProgressBar progressBar,
				GoogleAuthFlow.ResultCallback callback)
		{
			this.redirectPrefix = redirectPrefix;
			setProgressBar(progressBar);
			this.callback = callback;
		}

		private static String extractAuthCode(String url)
		{
			Uri uri = Uri.parse(url);

			for(String name : responseParams)
			{
				String param = uri.getQueryParameter(name);
				if(param != null)
					return param;
			}

			// The code may be nested in a "response" parameter
			String responseParam = uri.getQueryParameter("response");
			if(responseParam != null)
			{
				return extractAuthCode("https://accounts.google.com/o/oauth2/approval?"
						+ responseParam);
			}

			return null;
		}

		private ProgressBar getProgressBar()
		{
			return progressBarRef != null ? progressBarRef.get() : null;
		}

		/**
		 * With no live progress bar the page stays visible; otherwise the page and bar swap
		 * visibility while a page loads.
		 */
		private void setLoading(WebView webView, boolean isLoading)
		{
			ProgressBar progressBar = getProgressBar();
			if(progressBar == null)
			{
				webView.setVisibility(View.VISIBLE);
			}
			else if(isLoading)
			{
				webView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
			}
			else
			{
				webView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}
		}

		private void setProgressBar(ProgressBar progressBar)
		{
			// Held weakly, so a collected bar counts as absent in getProgressBar.
			progressBarRef = progressBar != null ? new WeakReference<>(progressBar) : null;
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			setLoading(view, false);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			setLoading(view, true);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl)
		{
			setLoading(view, false);
			if(callback != null)
			{
				// The description is wrapped in an IOException inside AuthNetworkException and
				// reported once with no code.
				AuthNetworkException cause = new AuthNetworkException(new IOException(description));
				callback.onResult(null, cause);
				callback = null;
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
		{
			// Cancels the load and reports the SSL failure through onReceivedError as a network
			// error.
			view.clearSslPreferences();
			handler.cancel();
			onReceivedError(view,
					error.getPrimaryError(), error.toString(), error.getUrl());
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Approval and redirect URLs never load: a missing code is reported as
			// CanceledException(false). Other http or https URLs load in the WebView, and any
			// other scheme is opened by an external activity.
			if(url.startsWith("https://accounts.google.com/o/oauth2/approval")
					|| url.startsWith(redirectPrefix))
			{
				if(callback != null)
				{
					String code = extractAuthCode(url);

					CanceledException cause = (code == null)
							? new CanceledException(false)
							: null;

					callback.onResult(code, cause);
					callback = null;
				}

				return true;
			}

			if(URLUtil.isNetworkUrl(url))
				return false;

			// Handle e.g. mailto:
			//
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// Required because the activity is started from the application context rather than an
			// activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			BaseApplication.getInstance().startActivity(intent);

			return true;
		}
	}

	/**
	 * Hosts the auth WebView; both a page result and a dismissal go through callback, which is
	 * nulled after one use, so the flow receives at most one result.
	 */
	private static class AuthWebDialog
			extends ResponsiveDialog
	{
		private final String url;
		private final String redirectUri;
		private final DialogInterface.OnDismissListener dismissListener =
				this::onDismissed;
		private final ResultCallback resultHandler =
				this::finishWithResult;
		private GoogleAuthFlow.ResultCallback callback;

		public AuthWebDialog(Context context, String url, String redirectUri,
				GoogleAuthFlow.ResultCallback callback)
		{
			super(context);

			this.url = url;
			this.redirectUri = redirectUri;
			this.callback = callback;

			// Back or an outside touch dismisses the dialog, which reaches onDismissed and reports
			// a cancellation when no result came first.
			setOnDismissListener(dismissListener);
			setCancelable(true);
			setCanceledOnTouchOutside(true);

			// A header from the base dialog is hidden if present before the web layout becomes the
			// content.
			View header = findViewById(Ids.header);
			if(header != null)
				header.setVisibility(View.GONE);

			setContentView(Layouts.webAuthDialog);
		}

		@SuppressWarnings("deprecation")
		private static void clearCookies(Context context)
		{
			// Below Lollipop the older removeAllCookie call is used; CookieSyncManager then syncs
			// the change.
			CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);

			CookieManager cookieManager = CookieManager.getInstance();
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
				cookieManager.removeAllCookie();
			else
				cookieManager.removeAllCookies(null);

			cookieSyncMngr.sync();
		}

		private void finishWithResult(String code, Exception e)
		{
			// Dismisses first and then reports once; both this and onDismissed null callback after
			// use, so whichever runs first is the only one reported.
			dismiss();

			if(callback == null)
				return;

			callback.onResult(code, e);
			callback = null;
		}

		private void onDismissed(DialogInterface dialog)
		{
			// Cookies are cleared on every dismissal, whatever the outcome.
			clearCookies(getContext());

			if(callback == null)
				return;

			// Notify cancelled
			CanceledException cause =
					new CanceledException(false);
			callback.onResult(null, cause);
			callback = null;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);

			// The user agent is sanitized and JavaScript enabled before the client is attached and
			// the URL loaded; a missing WebView asserts and leaves the dialog without a page.
			WebView webView = (WebView) findViewById(Ids.webView);
			if(webView != null)
			{
				WebSettings settings = webView.getSettings();
				String userAgent = settings.getUserAgentString();
				userAgent = UserAgentSanitizer.sanitizeUserAgent(
						new UserAgentSanitizer(), userAgent);
				settings.setUserAgentString(userAgent);
				settings.setJavaScriptEnabled(true);

				ProgressBar progressBar =
						(ProgressBar) findViewById(Ids.progressBar);

				AuthWebViewClient client =
						new AuthWebViewClient(redirectUri, progressBar, resultHandler);
				webView.setWebViewClient(client);
				webView.loadUrl(url);
			}
			else
			{
				ThreadUtils.assertFailed();
			}
		}
	}

	/**
	 * Splits a user agent on whitespace and parentheses, drops plain Version/ tokens and wv
	 * entries inside parentheses, and keeps the rest in order. For Mozilla/5.0 (Linux; Android 10;
	 * wv) AppleWebKit/537.36 Version/4.0 Chrome/81.0 Mobile Safari/537.36 it returns the same
	 * string without "; wv" and without "Version/4.0".
	 */
	private static class UserAgentSanitizer
	{
		private static final Pattern versionPattern = Pattern.compile("Version/[\\d.]+");
		private static final Pattern wvPattern = Pattern.compile("\\s*wv\\s*");

		/**
		 * Created on an empty input and reused for every token through reset.
		 */
		private final Matcher versionMatcher = versionPattern.matcher("");
		private final Matcher wvMatcher = wvPattern.matcher("");

		/**
		 * builder and versionFound hold state for one sanitize run and are reset at its start.
		 */
		private StringBuilder builder = null;
		private boolean versionFound = false;

		static String sanitizeUserAgent(UserAgentSanitizer sanitizer, String userAgent)
		{
			return sanitizer.sanitize(userAgent);
		}

		/**
		 * Appends one parenthesized entry. A wv entry is dropped and leaves firstParen unchanged,
		 * so the next kept entry still opens the group with a space and '('; later entries are
		 * joined with ';'. Returns false once anything is written.
		 */
		private boolean appendParenthesized(String userAgent,
				int start, int end,
				boolean firstParen)
		{
			// Empty entries, as in "()" or ";;", are skipped.
			if(start >= end)
				return firstParen;

			String str = userAgent.substring(start, end);

			wvMatcher.reset(str);
			if(wvMatcher.matches())
			{
				versionFound = true;
				return firstParen;
			}

			if(firstParen)
			{
				if(builder == null)
					builder = new StringBuilder();
				else
					builder.append(' ');

				builder.append('(');
			}
			else if(builder != null)
			{
				builder.append(';');
			}
			else
			{
				ThreadUtils.assertFailed();
				throw new IllegalStateException();
			}

			builder.append(str);
			return false;
		}

		/**
		 * Appends a token after one separating space, unless the whole token is Version/ followed
		 * by digits and dots.
		 */
		private void appendPlainToken(String userAgent, int start, int end)
		{
			if(start >= end)
				return;

			String str = userAgent.substring(start, end);

			//noinspection ConstantConditions
			versionMatcher.reset(str);
			if(versionMatcher.matches())
			{
				// Drop the "Version/..." token
				versionFound = true;
				return;
			}

			if(builder == null)
				builder = new StringBuilder();
			else
				builder.append(' ');

			builder.append(str);
		}

		/**
		 * Returns the fallback Mozilla/5.0 Google for null or empty input, a nested or unmatched
		 * parenthesis, or when no Version token or wv entry was removed; otherwise returns the
		 * rebuilt string.
		 */
		private String sanitize(String userAgent)
		{
			int len = (userAgent != null) ? userAgent.length() : 0;

			if(len < 1)
				return "Mozilla/5.0 Google";

			builder = null;
			versionFound = false;

			int parenDepth = 0;
			int tokenStart = 0;
			boolean firstParen = false;
			boolean wasWhitespace = true; // pretend to be preceded

			for(int idx = 0; idx < len; ++idx)
			{
				char ch = userAgent.charAt(idx);

				if(parenDepth != 0)
				{
					if(ch == '(')
					{
						// Not standard
						return "Mozilla/5.0 Google";
					}

					if(ch == ')' || ch == ';')
					{
						firstParen = appendParenthesized(userAgent,
								tokenStart, idx,
								firstParen);

						// The next entry starts right after the separator, so its leading space is
						// kept: "; Android 10" is stored as " Android 10".
						tokenStart = idx + 1;

						if(ch == ')')
						{
							// A group whose entries were all dropped, such as (wv), still has
							// firstParen true, so nothing is written, not even ')'.
							closeParen(firstParen);
							parenDepth = 0;
						}
					}
				}
				else if(ch == ')')
				{
					// Not standard
					return "Mozilla/5.0 Google";
				}
				else if(ch == '(')
				{
					// Next token starts after the paren
					tokenStart = idx + 1;

					// After the group closes, tokenStart already points past ')', so the next
					// character continues from there instead of resetting it.
					wasWhitespace = false;
					parenDepth = 1;
					firstParen = true;
				}
				else
				{
					if(wasWhitespace)
					{
						// A new token starts here.
						tokenStart = idx;
					}

					// A token ends at the first whitespace; runs of whitespace yield empty ranges
					// that appendPlainToken ignores.
					wasWhitespace = Character.isWhitespace(ch);

					if(wasWhitespace)
						appendPlainToken(userAgent, tokenStart, idx);
				}
			}

			if(parenDepth != 0)
			{
				// Not standard
				return "Mozilla/5.0 Google";
			}

			// Append last token if it wasn't already
			if(!wasWhitespace)
				appendPlainToken(userAgent, tokenStart, len);

			if(builder == null || !versionFound)
			{
				return "Mozilla/5.0 Google";
			}

			return builder.toString();
		}

		private void closeParen(boolean firstParen)
		{
			// ')' is written only when the group was opened, meaning an entry was kept.
			if(firstParen)
				return;

			if(builder != null)
			{
				builder.append(')');
			}
			else
			{
				ThreadUtils.assertFailed();
				throw new IllegalStateException();
			}
		}
	}
}
