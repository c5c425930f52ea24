// Stand-in for AgentWeb: a WebView placed in the given container, with the given clients, URL loader, back and
// lifecycle. The progress indicator, error page, security type, permission interceptor, other-app opening and unknown
// URL interception are taken and not used.
package com.just.agentweb;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AgentWeb {
    public enum SecurityType {
        STRICT_CHECK
    }

    private final WebView webView;

    private AgentWeb(AgentBuilder builder) {
        webView = new WebView(builder.context);
        webView.getSettings().setJavaScriptEnabled(true);
        WebViewClient client = builder.client;
        if (builder.middleware != null) {
            builder.middleware.next = client;
            client = builder.middleware;
        }
        webView.setWebViewClient(client);
        webView.setWebChromeClient(builder.chromeClient);
        builder.container.addView(webView, builder.index, builder.params);
    }

    public static AgentBuilder with(android.support.v4.app.Fragment fragment) {
        return new AgentBuilder(fragment.getActivity());
    }

    AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    public WebCreator getWebCreator() {
        return new DefaultWebCreator();
    }

    public IUrlLoader getUrlLoader() {
        return new UrlLoaderImpl();
    }

    public WebLifeCycle getWebLifeCycle() {
        return new DefaultWebLifeCycleImpl();
    }

    /** Back: goes back when the page can, and says whether it did. */
    public boolean back() {
        if (!webView.canGoBack()) return false;
        webView.goBack();
        return true;
    }

    class DefaultWebCreator implements WebCreator {
        public WebView getWebView() {
            return webView;
        }
    }

    class UrlLoaderImpl implements IUrlLoader {
        public void loadUrl(String url) {
            webView.loadUrl(url);
        }
    }

    class DefaultWebLifeCycleImpl implements WebLifeCycle {
        public void onResume() {
            webView.onResume();
            webView.resumeTimers();
        }

        public void onPause() {
            webView.onPause();
            webView.pauseTimers();
        }

        public void onDestroy() {
            if (webView.getParent() instanceof ViewGroup) ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
    }

    /** Builder: the container comes first, then the indicator, then the rest. */
    public static class AgentBuilder {
        final Context context;
        ViewGroup container;
        int index;
        ViewGroup.LayoutParams params;
        WebViewClient client = new WebViewClient();
        WebChromeClient chromeClient = new WebChromeClient();
        MiddlewareWebClientBase middleware;

        AgentBuilder(Context context) {
            this.context = context;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup container, int index, ViewGroup.LayoutParams params) {
            this.container = container;
            this.index = index;
            this.params = params;
            return new IndicatorBuilder();
        }

        /** Indicator stage. */
        public class IndicatorBuilder {
            public CommonBuilder useDefaultIndicator(int color, int height) {
                return new CommonBuilder();
            }
        }

        /** The rest, then createAgentWeb(). */
        public class CommonBuilder {
            public CommonBuilder setWebViewClient(WebViewClient client) {
                AgentBuilder.this.client = client;
                return this;
            }

            public CommonBuilder setWebChromeClient(WebChromeClient chromeClient) {
                AgentBuilder.this.chromeClient = chromeClient;
                return this;
            }

            public CommonBuilder setPermissionInterceptor(PermissionInterceptor interceptor) {
                return this;
            }

            public CommonBuilder setSecurityType(SecurityType securityType) {
                return this;
            }

            /**
             * Keeps only the last middleware given, unlike AgentWeb, which chains each one in
             * turn.
             */
            public CommonBuilder useMiddlewareWebClient(MiddlewareWebClientBase middleware) {
                AgentBuilder.this.middleware = middleware;
                return this;
            }

            /** Error page layout and its reload view id. */
            public CommonBuilder setMainFrameErrorView(int errorLayout, int reloadId) {
                return this;
            }

            public CommonBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays openOtherPageWays) {
                return this;
            }

            public CommonBuilder interceptUnkownUrl() {
                return this;
            }

            public PreAgentWeb createAgentWeb() {
                return new PreAgentWeb(new AgentWeb(AgentBuilder.this));
            }
        }
    }
}
