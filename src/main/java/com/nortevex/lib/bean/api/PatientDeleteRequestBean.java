/*
 * Body of PatientDelete, naming the family member to remove by Id.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

public class PatientDeleteRequestBean implements Serializable {
    private String Id;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }
}
