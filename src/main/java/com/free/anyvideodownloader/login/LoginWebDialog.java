/*
 * Hosts a login page in a WebView inside a dialog. It treats the first finished page whose address
 * lacks "login" as a completed login. Callers create it with newInstance, set a LoginCallback and
 * then show it. The callback, when set, runs once before the dialog dismisses itself.
 */
package com.free.anyvideodownloader.login;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the site's login page in a web view. Once a page that is not a login page has loaded, the
 * session cookies are set, so it calls back and closes.
 */
public class LoginWebDialog extends android.support.v4.app.DialogFragment {

    private static final String LOGIN_URL = "https://m.facebook.com/login";

    private LoginCallback loginCallback;
    /**
     * onPageFinished can fire for several pages, so this flag limits the callback and dismiss to
     * one run.
     */
    private boolean loggedIn = false;

    public interface LoginCallback {
        void onLoginSuccess();
    }

    public static LoginWebDialog newInstance() {
        return new LoginWebDialog();
    }

    /**
     * Must be set before the first qualifying page finishes, or that success goes unreported.
     */
    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        // JavaScript is enabled so the login page's scripts run inside the view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // A finished page counts as success only if its address has no "login" anywhere. A
                // null url is ignored.
                if (!loggedIn && url != null && !url.contains("login")) {
                    loggedIn = true;
                    if (loginCallback != null) {
                        loginCallback.onLoginSuccess();
                    }
                    dismiss();
                }
            }
        });
        // Loading starts here, before the dialog is shown.
        webView.loadUrl(LOGIN_URL);

        // A bare Dialog whose whole content is the web view, sized to fill it.
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return dialog;
    }
}
