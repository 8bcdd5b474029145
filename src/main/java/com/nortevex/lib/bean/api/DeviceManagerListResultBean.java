/*
 * Describes one device entry in a list. It combines fields that mirror a device record (ids,
 * model, number, host MAC, times and integer flags) with a checked flag, an update-state flag and
 * a status string, all kept on the same object and stored and returned unchanged.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

public class DeviceManagerListResultBean implements Serializable {

    /**
     * isChecked starts false on every new instance and changes only through setChecked; the getter
     * keeps the JavaBeans boolean form isChecked(), so the bean property is named checked rather
     * than isChecked.
     */
    private boolean isChecked;

    private boolean isUpdateState;// 当前设备更新状态    false  未更新       true 更新


    private String Id;
    private String MemberId;
    private String DeviceModelNo;
    private String DeviceNo;
    private String DeviceHostMac;
    private String CreateTime;
    /**
     * UpdateTime is typed Object while CreateTime is a String, so whatever value was assigned
     * comes back untyped and callers must check for null and its runtime type before using it.
     */
    private Object UpdateTime;
    /**
     * IsDeleted, Status and IsMonitoring are primitive ints defaulting to 0; any int is accepted
     * and none is mapped to a meaning here.
     */
    private int IsDeleted;
    private int Status;
    private int IsMonitoring;

    /**
     * deviceStatus is a free string kept apart from the int Status field; setting one does not
     * change the other.
     */
    private String deviceStatus;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isUpdateState() {
        return isUpdateState;
    }

    public void setUpdateState(boolean updateState) {
        isUpdateState = updateState;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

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

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public Object getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(Object updateTime) {
        UpdateTime = updateTime;
    }

    public int getIsDeleted() {
        return IsDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        IsDeleted = isDeleted;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getIsMonitoring() {
        return IsMonitoring;
    }

    public void setIsMonitoring(int isMonitoring) {
        IsMonitoring = isMonitoring;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }
}
