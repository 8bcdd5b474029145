/*
 * Serializable holder pairing an integer type code with a File; both fields can be set through the
 * constructor or the setters. Since java.io.File is itself Serializable, the whole bean can be
 * serialized with its file reference.
 */
package com.nortevex.ecgtoc.service.dfu.bean;

import java.io.File;
import java.io.Serializable;

public class HostUpdateTypeBean implements Serializable {

    private int type;
    private File hostTypeFile;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public File getHostTypeFile() {
        return hostTypeFile;
    }

    public void setHostTypeFile(File hostTypeFile) {
        this.hostTypeFile = hostTypeFile;
    }

    public HostUpdateTypeBean(int type, File hostTypeFile) {
        this.type = type;
        this.hostTypeFile = hostTypeFile;
    }
}
