/*
 * Groups the values sent when ending a custody order: custody number, order and project ids, ECG
 * file and zip names, device model, system and boot versions, real name, wear id and a frequency.
 * Each field has a plain getter and setter that store and return values unchanged.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

public class EndCustodyOrderRequestBean implements Serializable {

    /**
     * 	结束托管和托管频率
     */
    private String CustodyNo;
    /**
     * Identifiers and file names are strings that pass through unchanged; nothing here links
     * EcgFileName to EcgFileZipName.
     */
    private String CustodyOrderId;
    private String CustodyProjectId;
    private String EcgFileName;
    private String EcgFileZipName;
    private String DeviceModelNo;

    private String SystemVersion;
    private String BootVersion;

    private String RealName;
    private String WearId;

    /**
     * Frequency is a boxed Integer, so it reads as null until set; unboxing it into an int while
     * it is null throws NullPointerException.
     */
    private Integer Frequency;

    public Integer getFrequency() {
        return Frequency;
    }

    public void setFrequency(Integer frequency) {
        Frequency = frequency;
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

    public String getDeviceModelNo() {
        return DeviceModelNo;
    }

    /**
     * Setters here mix two styles: some name the parameter like the field and need this., others
     * use a lowercase name and assign directly; both store the value the same way.
     */
    public void setDeviceModelNo(String DeviceModelNo) {
        this.DeviceModelNo = DeviceModelNo;
    }

    public String getCustodyNo() {
        return CustodyNo;
    }

    public void setCustodyNo(String CustodyNo) {
        this.CustodyNo = CustodyNo;
    }

    public String getCustodyOrderId() {
        return CustodyOrderId;
    }

    public void setCustodyOrderId(String CustodyOrderId) {
        this.CustodyOrderId = CustodyOrderId;
    }

    public String getCustodyProjectId() {
        return CustodyProjectId;
    }

    public void setCustodyProjectId(String CustodyProjectId) {
        this.CustodyProjectId = CustodyProjectId;
    }

    public String getEcgFileName() {
        return EcgFileName;
    }

    public void setEcgFileName(String EcgFileName) {
        this.EcgFileName = EcgFileName;
    }

    public String getEcgFileZipName() {
        return EcgFileZipName;
    }

    public void setEcgFileZipName(String EcgFileZipName) {
        this.EcgFileZipName = EcgFileZipName;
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
