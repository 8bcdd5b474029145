/*
 * Bundles an order id, the CnAccountId value and a member id into a Serializable holder. Each
 * field has a plain getter and setter, is stored without checks and reads as null until set.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

public class ExpressQueryRequestBean implements Serializable {
    private String OrderId;
    private String CnAccountId;
    private String MemberId;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getCnAccountId() {
        return CnAccountId;
    }

    public void setCnAccountId(String cnAccountId) {
        CnAccountId = cnAccountId;
    }

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String memberId) {
        MemberId = memberId;
    }
}
