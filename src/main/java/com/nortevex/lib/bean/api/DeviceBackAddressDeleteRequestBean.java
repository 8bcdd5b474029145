/*
 * Body of MemberAddressDelete; Id is an address Id as returned by DeviceBackAddressList.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

/**
 * One sender address to delete.
 */
public class DeviceBackAddressDeleteRequestBean implements Serializable {
    private String Id;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }
}
