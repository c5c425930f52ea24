// Stand-in for AgentWeb: a WebView placed in the given container, with the given clients, URL loader, back and
// lifecycle. The progress indicator, error page, security type and permission interceptor are taken and not used.
package com.just.agentweb;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class d_2 {
    /** Security type. */
    public enum f {
        STRICT_CHECK
    }

    private final WebView webView;

    private d_2(c builder) {
        webView = new WebView(builder.context);
        webView.getSettings().setJavaScriptEnabled(true);
        if (builder.mixedContent != null) webView.getSettings().setMixedContentMode(builder.mixedContent.mode);
        WebViewClient client = builder.client;
        if (builder.middleware != null) {
            builder.middleware.next = client;
            client = builder.middleware;
        }
        webView.setWebViewClient(client);
        webView.setWebChromeClient(builder.chromeClient);
        builder.container.addView(webView, builder.index, builder.params);
    }

    public static c a(android.support.v4.app.Fragment fragment) {
        return new c(fragment.getActivity());
    }

    /** Ready: returns this. */
    public d_2 a() {
        return this;
    }

    /** Go: loads url, returns this. */
    public d_2 a(String url) {
        webView.loadUrl(url);
        return this;
    }

    public w e() {
        return new w();
    }

    public u g() {
        return new u();
    }

    public l b() {
        return new l();
    }

    /** Back: goes back when the page can, and says whether it did. */
    public boolean d() {
        if (!webView.canGoBack()) return false;
        webView.goBack();
        return true;
    }

    public class w {
        public WebView b() {
            return webView;
        }
    }

    public class u {
        public void a(String url) {
            webView.loadUrl(url);
        }
    }

    public class l {
        public void a() {
            webView.onResume();
            webView.resumeTimers();
        }

        public void b() {
            webView.onPause();
            webView.pauseTimers();
        }

        public void c() {
            if (webView.getParent() instanceof ViewGroup) ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
    }

    /** Builder: the container comes first, then the indicator, then the rest. */
    public static class c {
        final Context context;
        ViewGroup container;
        int index;
        ViewGroup.LayoutParams params;
        WebViewClient client = new WebViewClient();
        WebChromeClient chromeClient = new WebChromeClient();
        bg middleware;
        r.b_2 mixedContent;

        c(Context context) {
            this.context = context;
        }

        public h a(ViewGroup container, int index, ViewGroup.LayoutParams params) {
            this.container = container;
            this.index = index;
            this.params = params;
            return new h();
        }

        /** Indicator stage. */
        public class h {
            public c a(int color, int height) {
                return c.this;
            }
        }

        public c a(WebViewClient client) {
            this.client = client;
            return this;
        }

        public c a(WebChromeClient chromeClient) {
            this.chromeClient = chromeClient;
            return this;
        }

        public c a(ar interceptor) {
            return this;
        }

        public c a(f securityType) {
            return this;
        }

        public c a(bg middleware) {
            this.middleware = middleware;
            return this;
        }

        /** Error page layout and its reload view id. */
        public c a(int errorLayout, int reloadId) {
            return this;
        }

        public c a(r.b_2 mixedContent) {
            this.mixedContent = mixedContent;
            return this;
        }

        public d_2 b() {
            return new d_2(this);
        }
    }
}
