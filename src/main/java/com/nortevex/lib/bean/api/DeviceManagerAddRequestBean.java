/*
 * Holds the member id, device model number, device number and host MAC for adding a device, each
 * stored and returned unchanged.
 */
package com.nortevex.lib.bean.api;

/**
 * Unlike several sibling beans it does not implement Serializable, so Java object serialization
 * rejects it as is.
 */
public class DeviceManagerAddRequestBean {

    private String MemberId;
    private String DeviceModelNo;
    private String DeviceNo;
    private String DeviceHostMac;

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String memberId) {
        MemberId = memberId;
    }

    public String getDeviceModelNo() {
        return DeviceModelNo;
    }

    public void setDeviceModelNo(String deviceModelNo) {
        DeviceModelNo = deviceModelNo;
    }

    public String getDeviceNo() {
        return DeviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        DeviceNo = deviceNo;
    }

    public String getDeviceHostMac() {
        return DeviceHostMac;
    }

    public void setDeviceHostMac(String deviceHostMac) {
        DeviceHostMac = deviceHostMac;
    }
}
