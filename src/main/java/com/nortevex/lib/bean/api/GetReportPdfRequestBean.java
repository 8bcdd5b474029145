/*
 * Carries one CustodyProjectId string with a getter and setter; the value is passed through as
 * set, with no check.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

public class GetReportPdfRequestBean implements Serializable {
    private String CustodyProjectId;

    public String getCustodyProjectId() {
        return CustodyProjectId;
    }

    public void setCustodyProjectId(String CustodyProjectId) {
        this.CustodyProjectId = CustodyProjectId;
    }
}
