package com.nortevex.lib.bean.api;

import java.io.Serializable;

/**
 * Asks how many bytes of a file the server already holds.
 */
public class FileLengthReq implements Serializable {
    private String FileName;

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }
}
