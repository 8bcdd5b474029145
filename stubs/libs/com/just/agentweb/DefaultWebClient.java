// Stand-in for AgentWeb (DefaultWebClient), written for this project.
package com.just.agentweb;

public class DefaultWebClient {
    public enum OpenOtherPageWays { DERECT, ASK, DISALLOW }
}
