/*
 * Wraps a single CustodyNo string as a serializable request value, null until set.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

public class DownLoadPdfImageRequestBean implements Serializable {

    private String CustodyNo;

    public String getCustodyNo() {
        return CustodyNo;
    }

    public void setCustodyNo(String custodyNo) {
        CustodyNo = custodyNo;
    }
}
