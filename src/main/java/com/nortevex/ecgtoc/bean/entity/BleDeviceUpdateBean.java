/*
 * Serializable holder of two version strings, btVersion and fwVersion, read and written through
 * plain getters and setters. Both stay null until set, unlike the empty-string defaults used in
 * ConnectEcgDeviceParamBean.
 */
package com.nortevex.ecgtoc.bean.entity;

import java.io.Serializable;

public class BleDeviceUpdateBean implements Serializable {
    /**
     * 版本号
     */
    private String btVersion;

    /**
     * 硬件版本号
     */
    private String fwVersion;

    public String getBtVersion() {
        return btVersion;
    }

    public void setBtVersion(String btVersion) {
        this.btVersion = btVersion;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }
}
