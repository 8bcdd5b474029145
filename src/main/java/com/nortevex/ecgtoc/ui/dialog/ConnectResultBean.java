/*
 * Holds one connection outcome for ConnectResultDialog: an error text, which the dialog treats as
 * success when empty, and a device type that picks the image.
 */
package com.nortevex.ecgtoc.ui.dialog;

public class ConnectResultBean {
    String errorMessage = "";
    int type = 1;
    public ConnectResultBean(String errorMessage,int type) {
        this.type = type;
        this.errorMessage = errorMessage;
    }
}
