/*
 * Describes one host firmware package to fetch: its identity, version number and name, notes,
 * whether install is required, the download address and its Type. It has the fields of
 * UpdateResultBean plus Type.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

/**
 * One host firmware package to download; Type 1 is the boot loader, 2 the system.
 */
public class DownLoadHostUpdatePackageBean implements Serializable {
    private String Id;
    private String AppName;
    private String VersionName;
    private String Description;
    /**
     * IsMandatory is a boxed Integer, so it can be null; test for null before unboxing, which
     * would throw NullPointerException.
     */
    private Integer IsMandatory;
    /**
     * VersionNo is a primitive int, so an absent value reads as 0.
     */
    private int VersionNo;
    private String VersionUrl;
    /**
     * Only 1 and 2 have a meaning given here; any other value matches neither.
     */
    private int Type;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public String getVersionName() {
        return VersionName;
    }

    public void setVersionName(String versionName) {
        VersionName = versionName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public Integer getIsMandatory() {
        return IsMandatory;
    }

    public void setIsMandatory(Integer isMandatory) {
        IsMandatory = isMandatory;
    }

    public int getVersionNo() {
        return VersionNo;
    }

    public void setVersionNo(int versionNo) {
        VersionNo = versionNo;
    }

    public String getVersionUrl() {
        return VersionUrl;
    }

    public void setVersionUrl(String versionUrl) {
        VersionUrl = versionUrl;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }
}
