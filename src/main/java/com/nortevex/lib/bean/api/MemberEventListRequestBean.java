/*
 * Body of MemberEventList, asking for the events of one custody order by CustodyNo.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

public class MemberEventListRequestBean implements Serializable {
    private String CustodyNo;

    public String getCustodyNo() {
        return CustodyNo;
    }

    public void setCustodyNo(String custodyNo) {
        CustodyNo = custodyNo;
    }
}
