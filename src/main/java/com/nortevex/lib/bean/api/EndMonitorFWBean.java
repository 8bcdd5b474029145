/*
 * Carries four strings, custody number, device number, system version and boot version, each
 * stored and returned unchanged by its getter and setter.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

/**
 * The version fields share names with those in EndCustodyOrderRequestBean, but nothing here links
 * the two beans or copies values between them.
 */
public class EndMonitorFWBean implements Serializable {

    private String CustodyNo;
    private String DeviceNo;
    private String SystemVersion;
    private String BootVersion;

    public String getCustodyNo() {
        return CustodyNo;
    }

    public void setCustodyNo(String custodyNo) {
        CustodyNo = custodyNo;
    }

    public String getDeviceNo() {
        return DeviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        DeviceNo = deviceNo;
    }

    public String getSystemVersion() {
        return SystemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        SystemVersion = systemVersion;
    }

    public String getBootVersion() {
        return BootVersion;
    }

    public void setBootVersion(String bootVersion) {
        BootVersion = bootVersion;
    }
}
