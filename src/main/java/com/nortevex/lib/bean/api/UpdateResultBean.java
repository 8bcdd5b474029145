/*
 * Reply of UpdateQueryUpdateSystem: the newest release's identity, version number and name, notes,
 * mandatory flag and download address.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

/**
 * The newest release of an app or host package.
 */
public class UpdateResultBean implements Serializable {
    private String Id;
    private String AppName;
    private String VersionName;
    /**
     * Compare VersionNo, an int that reads 0 when absent, with the installed number; for example,
     * 12 against 11 means a newer release.
     */
    private int VersionNo;
    private String Description;
    /**
     * IsMandatory is a boxed Integer, so it can be null; check before unboxing.
     */
    private Integer IsMandatory;
    /**
     * VersionUrl can be handed to NetworkApi.download, which streams the file.
     */
    private String VersionUrl;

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

    public int getVersionNo() {
        return VersionNo;
    }

    public void setVersionNo(int versionNo) {
        VersionNo = versionNo;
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

    public String getVersionUrl() {
        return VersionUrl;
    }

    public void setVersionUrl(String versionUrl) {
        VersionUrl = versionUrl;
    }
}
