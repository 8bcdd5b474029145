/*
 * Holds one device record with plain getters and setters: identifiers and MAC as strings,
 * CreateTime as a string, UpdateTime as an untyped Object, and three int flags.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

public class GetDeviceManagerInfoResultBean implements Serializable {

    private String Id;
    private String MemberId;
    private String DeviceModelNo;
    private String DeviceNo;
    private String DeviceHostMac;
    /**
     * CreateTime is a String while UpdateTime is an Object, so the two cannot be compared directly
     * without first converting UpdateTime.
     */
    private String CreateTime;
    /**
     * UpdateTime is typed Object, so it accepts any value. Callers must check its runtime type
     * before using it, for example before treating it as a string.
     */
    private Object UpdateTime;
    /**
     * IsDeleted, Status and IsMonitoring are ints that start at 0, so an unset flag cannot be told
     * apart from one explicitly set to 0.
     */
    private int IsDeleted;
    private int Status;
    private int IsMonitoring;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String MemberId) {
        this.MemberId = MemberId;
    }

    public String getDeviceModelNo() {
        return DeviceModelNo;
    }

    public void setDeviceModelNo(String DeviceModelNo) {
        this.DeviceModelNo = DeviceModelNo;
    }

    public String getDeviceNo() {
        return DeviceNo;
    }

    public void setDeviceNo(String DeviceNo) {
        this.DeviceNo = DeviceNo;
    }

    public String getDeviceHostMac() {
        return DeviceHostMac;
    }

    public void setDeviceHostMac(String DeviceHostMac) {
        this.DeviceHostMac = DeviceHostMac;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public Object getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(Object UpdateTime) {
        this.UpdateTime = UpdateTime;
    }

    public int getIsDeleted() {
        return IsDeleted;
    }

    public void setIsDeleted(int IsDeleted) {
        this.IsDeleted = IsDeleted;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public int getIsMonitoring() {
        return IsMonitoring;
    }

    public void setIsMonitoring(int IsMonitoring) {
        this.IsMonitoring = IsMonitoring;
    }
}
