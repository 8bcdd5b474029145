package com.nortevex.lib.bean.api;

import java.io.Serializable;

/**
 * A problem report from the app for the operations team.
 */
public class DevOps implements Serializable {
    private String Content;

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }
}
