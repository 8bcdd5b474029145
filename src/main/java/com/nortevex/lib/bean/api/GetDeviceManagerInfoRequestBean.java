/*
 * Carries a single Id string; unlike its neighbours, it does not implement Serializable.
 */
package com.nortevex.lib.bean.api;

public class GetDeviceManagerInfoRequestBean {
    private String Id;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }
}
