// Stand-in for AgentWeb (IAgentWebSettings), written for this project.
package com.just.agentweb;

import android.webkit.WebView;

public interface IAgentWebSettings {
    IAgentWebSettings toSetting(WebView webView);
}
