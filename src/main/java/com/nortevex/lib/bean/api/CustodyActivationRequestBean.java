/*
 * Request body for NetworkApi.CustodyActivation, pairing an order's CustodyNo with the
 * ActivationCode to bind. Neither value is checked here, so blank or null strings pass through as
 * set.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

/**
 * Binds an activation code to a custody order.
 */
public class CustodyActivationRequestBean implements Serializable {
    private String CustodyNo;
    private String ActivationCode;

    public String getCustodyNo() {
        return CustodyNo;
    }

    public void setCustodyNo(String custodyNo) {
        CustodyNo = custodyNo;
    }

    public String getActivationCode() {
        return ActivationCode;
    }

    public void setActivationCode(String activationCode) {
        ActivationCode = activationCode;
    }
}
