// Stand-in for AgentWeb (WebChromeClient), written for this project.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
