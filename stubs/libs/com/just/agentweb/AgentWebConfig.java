// Stand-in for AgentWeb (AgentWebConfig), written for this project.
package com.just.agentweb;

import android.content.Context;
import android.webkit.WebView;

public class AgentWebConfig {
    public static void debug() {
        WebView.setWebContentsDebuggingEnabled(true);
    }

    public static void clearDiskCache(Context context) {
        new WebView(context).clearCache(true);
    }
}
