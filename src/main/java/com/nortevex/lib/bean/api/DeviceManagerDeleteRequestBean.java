/*
 * Wraps a single Id string, null until setId is called, for a device delete request.
 */
package com.nortevex.lib.bean.api;

public class DeviceManagerDeleteRequestBean {

    private String Id;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }
}
