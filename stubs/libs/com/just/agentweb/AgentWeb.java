// Stand-in for AgentWeb (AgentWeb and its builder), written for this project.
// Builds one real WebView inside the given parent, applies the settings and clients, and loads the
// URL.
package com.just.agentweb;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class AgentWeb {
    private final WebView webView;
    private final Map<String, String> headers = new HashMap<>();

    private AgentWeb(Activity activity) {
        webView = new WebView(activity);
    }

    public static Builder with(Activity activity) {
        return new Builder(new AgentWeb(activity));
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        webView.loadUrl(url, headers);
        return this;
    }

    /** The stand-in is its own web creator: getWebCreator().getWebView(). */
    public AgentWeb getWebCreator() {
        return this;
    }

    public WebView getWebView() {
        return webView;
    }

    /** The stand-in is its own life cycle: getWebLifeCycle().onPause() etc. */
    public AgentWeb getWebLifeCycle() {
        return this;
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    public void onDestroy() {
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) parent.removeView(webView);
    }

    public static class Builder {
        private final AgentWeb web;
        private IAgentWebSettings settings;

        Builder(AgentWeb web) {
            this.web = web;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            parent.addView(web.webView, lp);
            return this;
        }

        /** No progress bar in the stand-in. */
        public Builder useDefaultIndicator(int color, int heightDp) {
            return this;
        }

        public Builder setAgentWebWebSettings(IAgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        public Builder setWebViewClient(android.webkit.WebViewClient client) {
            web.webView.setWebViewClient(client);
            return this;
        }

        public Builder setWebChromeClient(android.webkit.WebChromeClient client) {
            web.webView.setWebChromeClient(client);
            return this;
        }

        /** The WebView's own error page is shown instead. */
        public Builder setMainFrameErrorView(int layoutId, int clickId) {
            return this;
        }

        /** Other apps are never opened: only the given clients decide on URLs. */
        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        public Builder interceptUnkownUrl() {
            return this;
        }

        public Builder additionalHttpHeader(String url, Map<String, String> headers) {
            web.headers.putAll(headers);
            return this;
        }

        public AgentWeb createAgentWeb() {
            if (settings != null) {
                settings.toSetting(web.webView);
                if (settings instanceof AbsAgentWebSettings) ((AbsAgentWebSettings) settings).bindAgentWebSupport(web);
            }
            return web;
        }
    }
}
