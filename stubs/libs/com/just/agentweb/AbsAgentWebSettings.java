// Stand-in for AgentWeb (AbsAgentWebSettings), written for this project.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public abstract class AbsAgentWebSettings implements IAgentWebSettings {
    /**
     * Sets only JavaScript and DOM storage; AgentWeb sets more.
     */
    @Override
    public IAgentWebSettings toSetting(WebView webView) {
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        return this;
    }

    protected abstract void bindAgentWebSupport(AgentWeb agentWeb);
}
