/*
 * Request payload carrying one dictionary type code to look up.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

public class CommonDictionaryGetDictionaryRequestBean implements Serializable {
    private String TypeCode;

    public String getTypeCode() {
        return TypeCode;
    }

    public void setTypeCode(String typeCode) {
        TypeCode = typeCode;
    }
}
