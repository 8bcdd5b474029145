/*
 * Body of SaveOrUpdateDeviceBackAddressInfo: the owning MemberId, the address Id, contact name and
 * phone, region codes and names, and the Address text.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

/**
 * Saves a sender address; an empty Id adds a new one.
 */
public class SaveOrUpdateDeviceBackAddressRequestBean implements Serializable {
    /**
     * Id decides the action. Left empty, it adds a new address; set to an Id from
     * DeviceBackAddressList, it changes that address. Copying a listed address without clearing Id
     * therefore edits that address rather than duplicating it.
     */
    private String Id;
    /**
     * MemberId ties the address to its owner and has no counterpart in the list result, so set it
     * separately when copying from one.
     */
    private String MemberId;
    private String Name;
    private String PhoneNo;
    /**
     * Keep each code with its matching name, since nothing here checks that they agree.
     */
    private String ProvinceCode;
    private String ProvinceName;
    private String CityCode;
    private String CityName;
    private String AreaCode;
    private String AreaName;
    private String Address;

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

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPhoneNo() {
        return PhoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        PhoneNo = phoneNo;
    }

    public String getProvinceCode() {
        return ProvinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        ProvinceCode = provinceCode;
    }

    public String getProvinceName() {
        return ProvinceName;
    }

    public void setProvinceName(String provinceName) {
        ProvinceName = provinceName;
    }

    public String getCityCode() {
        return CityCode;
    }

    public void setCityCode(String cityCode) {
        CityCode = cityCode;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getAreaCode() {
        return AreaCode;
    }

    public void setAreaCode(String areaCode) {
        AreaCode = areaCode;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }
}
