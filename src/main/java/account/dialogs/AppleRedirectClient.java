/*
 * Handles WebView navigation during an Apple sign-in page: URLs on the Apple ID host keep loading
 * inside the WebView, and a URL containing the configured redirect URI ends the flow by passing
 * its "code" and "user" query parameters to the listener. Both shouldOverrideUrlLoading overloads
 * hand their URL to handleRedirect.
 */
package account.dialogs;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AppleRedirectClient extends WebViewClient {
    private WebAuthDialog.WebAuthListener callback;
    private String redirectUri;

    public AppleRedirectClient(WebAuthDialog.WebAuthListener callback, String redirectUri) {
        this.callback = callback;
        this.redirectUri = redirectUri;
    }
    
    /**
     * Returns true when the navigation was handled here and false to let the WebView load it
     * normally; both checks are substring matches anywhere in the full URL.
     */
    private boolean handleRedirect(WebView view, Uri uri) {
        if (uri == null)
            return false;

        String url = uri.toString();
        if (url.contains("appleid.apple.com")) {
            // not redirected yet, keep loading in the WebView
            view.loadUrl(uri.toString());
            return true;
        } else if (url.contains(redirectUri)) {
            String  code= uri.getQueryParameter("code");
            String user= uri.getQueryParameter("user");

            // A missing code is reported as an error, while a missing user is passed on as null.
            if(code == null) {
                callback.onError(new IllegalArgumentException("code not returned"));
            } else
                callback.onSuccess(code, user);

            return true;
        }

        return false;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Used on platforms that call the string overload; the URL is parsed into a Uri so both
        // paths share one handler.
        return handleRedirect(view, Uri.parse(url));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handleRedirect(view, request.getUrl());
    }
}
