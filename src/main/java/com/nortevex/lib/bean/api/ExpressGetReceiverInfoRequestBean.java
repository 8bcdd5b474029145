/*
 * Groups three device and custody identifiers into a Serializable holder with plain getters and
 * setters. Values are stored without checks, and an unset field reads as null.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

public class ExpressGetReceiverInfoRequestBean implements Serializable {
    private String DeviceHostMac;
    private String CustodyNo;
    private String DeviceNo;

    public String getDeviceHostMac() {
        return DeviceHostMac;
    }

    public void setDeviceHostMac(String deviceHostMac) {
        DeviceHostMac = deviceHostMac;
    }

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
}
