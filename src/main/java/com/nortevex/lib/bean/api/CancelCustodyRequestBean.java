/*
 * Request payload naming the custody order to cancel, by order id and custody number.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

/**
 * Both fields match same-named fields in CreateCustodyOrderResultBean, so a created order's values
 * can be copied in directly.
 */
public class CancelCustodyRequestBean implements Serializable {
    private String CustodyOrderId;
    private String CustodyNo;

    public String getCustodyOrderId() {
        return CustodyOrderId;
    }

    public void setCustodyOrderId(String custodyOrderId) {
        CustodyOrderId = custodyOrderId;
    }

    public String getCustodyNo() {
        return CustodyNo;
    }

    public void setCustodyNo(String custodyNo) {
        CustodyNo = custodyNo;
    }
}
