package account.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.fenlerel.office.ui.ResponsiveDialog;

import errors.CanceledException;

import logging.Logger;

import debug.ThreadUtils;
import app.util.ViewUtils;

import res.LayoutIds;
import res.ViewIds;

/**
 * Dialog that hosts a WebView for web-based sign-in and reports the outcome to a WebAuthListener.
 * The constructor wraps the caller's listener: on success or error it dismisses the dialog,
 * forwards the result, and clears the stored callback. A dismissal that finds the callback still
 * set reports a CanceledException instead. onCreate configures the WebView, installs the redirect
 * client with the wrapper and redirect URL, shows progress until loading completes, and loads the
 * URL.
 */
public class WebAuthDialog extends ResponsiveDialog {
    private WebAuthListener callback;
    private String url;
    private String redirectUrl;

    public interface WebAuthListener {
        void onSuccess(String token, String input);
        void onError(Exception e);
    }

    public WebAuthDialog(Context context, String url, String redirectUrl, WebAuthListener listener) {
        super(context);
        this.url = url;
        this.redirectUrl = redirectUrl;
        this.callback = listener;
        // Clearing the callback after forwarding is what lets onDialogDismissed tell a finished
        // flow from a user cancel.
        this.callback = new WebAuthListener() {
            @Override
            public void onError(Exception e) {
                dismiss();
                listener.onError(e);
                setCallback(WebAuthDialog.this, null);
            }

            @Override
            public void onSuccess(String token, String userInput) {
                dismiss();
                listener.onSuccess(token, userInput);
                setCallback(WebAuthDialog.this, null);
            }
        };
        setOnDismissListener(dialog -> onDialogDismissed(dialog));
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // The toolbar is hidden when the layout has one.
        View actionbar = findViewById(ViewIds.toolbar);
        if (actionbar != null) {
            actionbar.setVisibility(View.GONE);
        }
        setContentView(LayoutIds.web_auth_dialog);
        setContentLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Reports a cancel only when no result was delivered yet, then clears the callback so the
     * cancel is sent only once.
     */
    private void onDialogDismissed(DialogInterface dialog) {
        if (callback != null) {
            callback.onError(new CanceledException(false));
        }
        callback = null;
    }

    static void setCallback(WebAuthDialog webAuthDialog, WebAuthListener o) {
        webAuthDialog.callback = o;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = (WebView) findViewById(ViewIds.web_view);
        final View progress = findViewById(ViewIds.progress);

        if (webView != null) {
            WebSettings webSettings = webView.getSettings();
            String userAgent = webSettings.getUserAgentString();
            webSettings.setUserAgentString(userAgent);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

            // The client receives the wrapper by value, so later setCallback(null) calls do not
            // change the reference the client holds.
            webView.setWebViewClient(new AppleRedirectClient(callback, redirectUrl));
            WebChromeClient webChromeClient = new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage cmsg) {
                    // Page console output goes to the app log at INFO; returning true marks the
                    // message as handled.
                    Logger.log(Log.INFO, "AppleWebView", "Log." + cmsg.messageLevel() + " " + cmsg.message() + " -- From line "
                            + cmsg.lineNumber() + " of "
                            + cmsg.sourceId());
                    return true;
                }

                @Override
                public void onProgressChanged(WebView view, int value) {
                    // The progress view stays visible until the page reports 100 percent.
                    if (value < 100) {
                        ViewUtils.show(progress);
                    } else {
                        ViewUtils.hide(progress);
                    }
                }
            };
            webView.setWebChromeClient(webChromeClient);
            webView.loadUrl(url);
        } else {
            // If the layout has no web_view, nothing loads and the listener hears only the cancel
            // that comes with dismissal.
            ThreadUtils.reportUnexpected();
        }
    }
}
