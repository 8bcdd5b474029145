/*
 * Carries four device identifiers as strings, each with a plain getter and setter and each null
 * until set.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

public class GetDeviceHostRequestBean implements Serializable {
    /**
     * DeviceHostMac and Mac are separate fields, so setting one leaves the other untouched and
     * each must be set on its own.
     */
    private String DeviceHostMac;
    private String Mac;
    private String DeviceNo;
    private String DeviceModelNo;

    public String getDeviceHostMac() {
        return DeviceHostMac;
    }

    /**
     * The lowercase parameter differs from the capitalised field name, so the assignment reaches
     * the field without a this. prefix.
     */
    public void setDeviceHostMac(String deviceHostMac) {
        DeviceHostMac = deviceHostMac;
    }

    public String getMac() {
        return Mac;
    }

    public void setMac(String mac) {
        Mac = mac;
    }

    public String getDeviceNo() {
        return DeviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        DeviceNo = deviceNo;
    }

    public String getDeviceModelNo() {
        return DeviceModelNo;
    }

    public void setDeviceModelNo(String deviceModelNo) {
        DeviceModelNo = deviceModelNo;
    }
}
