/*
 * Carries a custody number and an activation code as two independent strings with plain getters
 * and setters; both are null until set, and neither is checked.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

public class GetActivationCodeInfoRequestBean implements Serializable {
    private String CustodyNo;
    private String ActivationCode;

    public String getCustodyNo() {
        return CustodyNo;
    }

    public void setCustodyNo(String CustodyNo) {
        this.CustodyNo = CustodyNo;
    }

    public String getActivationCode() {
        return ActivationCode;
    }

    public void setActivationCode(String ActivationCode) {
        this.ActivationCode = ActivationCode;
    }
}
