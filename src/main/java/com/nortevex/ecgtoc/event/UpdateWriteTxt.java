/*
 * Holds one boolean flag that starts false until setIfwrite changes it.
 */
package com.nortevex.ecgtoc.event;

public class UpdateWriteTxt {
    private boolean ifwrite = false;
    public boolean isIfwrite() {
        return ifwrite;
    }

    public void setIfwrite(boolean ifwrite) {
        this.ifwrite = ifwrite;
    }
}
