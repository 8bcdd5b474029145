/*
 * Holds VersionNo and ApkType as plain Strings behind get/set pairs. Unlike the beans beside it,
 * it does not implement Serializable.
 */
package com.nortevex.lib.bean.api;

public class UpdateRequestBean {

    private String VersionNo;
    private String ApkType;

    public String getVersionNo() {
        return VersionNo;
    }

    public void setVersionNo(String VersionNo) {
        this.VersionNo = VersionNo;
    }

    public String getApkType() {
        return ApkType;
    }

    public void setApkType(String ApkType) {
        this.ApkType = ApkType;
    }
}
