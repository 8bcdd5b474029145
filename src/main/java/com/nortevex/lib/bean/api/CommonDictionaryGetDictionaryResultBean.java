/*
 * Result payload with two text values: working time and a telephone number, both stored as plain
 * Strings.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

/**
 * No format is checked. Whatever the sender supplies, including null, is stored and returned
 * unchanged.
 */
public class CommonDictionaryGetDictionaryResultBean implements Serializable {
    private String WorkingTime;
    private String Telephone;

    public String getWorkingTime() {
        return WorkingTime;
    }

    public void setWorkingTime(String workingTime) {
        WorkingTime = workingTime;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }
}
