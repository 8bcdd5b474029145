/*
 * Request payload for creating a custody order. It carries member and wearer identity, monitoring
 * length, device identity, and firmware versions as plain settable fields, with no validation. The
 * class is Serializable with no explicit serialVersionUID, so adding, removing or renaming a field
 * changes the computed UID and breaks reading instances serialized before the change. Java
 * serialization also records these capitalised field names as they stand.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

public class CreateCustodyOrderRequestBean implements Serializable {
    private String MemberId;
    private String MemberName;
    private String MemberPhoneNo;
    private String WearId;
    private String RealName;
    private String PhoneNo;
    private String Birthday;
    /**
     * Gender is a primitive int, so an unset request sends 0, not "absent".
     */
    private int Gender;
    /**
     * MonitorHour is boxed, so it can stay null when no monitoring length is chosen. Unboxing its
     * getter into an int throws NullPointerException in that case.
     */
    private Integer MonitorHour;

    /**
     * Device identity fields. DeviceName appears here but not in CreateCustodyOrderResultBean.
     */
    private String DeviceNo;
    private String DeviceHostMac;
    private String DeviceModelNo;
    private String DeviceName;
    private String DeviceTypeNo;
    private String DeviceTypeName;

    /**
     * Version strings are kept as given, with no parsing or comparison.
     */
    private String SystemVersion;
    private String BootVersion;

    public Integer getMonitorHour() {
        return MonitorHour;
    }

    public void setMonitorHour(Integer monitorHour) {
        MonitorHour = monitorHour;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String memberId) {
        MemberId = memberId;
    }

    public String getMemberName() {
        return MemberName;
    }

    public void setMemberName(String memberName) {
        MemberName = memberName;
    }

    public String getMemberPhoneNo() {
        return MemberPhoneNo;
    }

    public void setMemberPhoneNo(String memberPhoneNo) {
        MemberPhoneNo = memberPhoneNo;
    }

    public String getWearId() {
        return WearId;
    }

    public void setWearId(String wearId) {
        WearId = wearId;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getPhoneNo() {
        return PhoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        PhoneNo = phoneNo;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public int getGender() {
        return Gender;
    }

    public void setGender(int gender) {
        Gender = gender;
    }

    public String getDeviceTypeNo() {
        return DeviceTypeNo;
    }

    public void setDeviceTypeNo(String deviceTypeNo) {
        DeviceTypeNo = deviceTypeNo;
    }

    public String getDeviceTypeName() {
        return DeviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        DeviceTypeName = deviceTypeName;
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
